/*
 * Runs VocabularyMIDlet end to end through Phone, pressing commands and typing text as a user
 * would. At each step it checks the titles, tickers, list entries, commands and alerts on screen.
 * Most tests start the MIDlet on in-memory record stores. The persistence test uses file stores
 * under a temporary home that is set as user.home before any test runs. The helpers at the end
 * chain the usual navigation: openWord builds on openCategory, which starts the phone, adds the
 * category and selects it. One test calls checkIfWordAlreadyExists directly.
 */
package com.galrazo.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.MIDletBridge;

public class VocabularyMIDletTest {

    /**
     * This ticker shows on the main screen, the category list and the new-category form.
     */
    private static final String COPYRIGHT = "Author: Alice Example, Programmer: Bob Example";

    /**
     * Holds the file record stores of the persistence test, so they start empty and are deleted
     * after the class.
     */
    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    @BeforeClass
    public static void keepFileRecordStoresInATemporaryHome() {
        // MicroEmulator's file record stores live under ~/.microemulator
        System.setProperty("user.home", home.getRoot().getPath());
    }

    @Test
    public void startShowsTheVocabularyScreenAndExitEndsTheMidlet() throws Exception {
        Phone phone = Phone.start("memory");
        phone.assertShows("Vocabulary", COPYRIGHT);
        assertEquals(Arrays.asList("Exit", "Categories"), phone.commands());

        phone.press("Exit");
        // Exit ended the MIDlet, so the bridge keeps no context for it.
        assertNull("notifyDestroyed ended the MIDlet", MIDletBridge.getMIDletContext(phone.midlet));
        // categoryManager is private and static, so reflection reads it with a null instance.
        Field manager = phone.midlet.getClass().getDeclaredField("categoryManager");
        manager.setAccessible(true);
        assertNull("destroyApp released the store manager", manager.get(null));
    }

    @Test
    public void categoriesWithoutAnyOfferOnlyBackAndNew() throws Exception {
        Phone phone = Phone.start("memory");
        phone.press("Categories");
        phone.assertShows("Defined categories", COPYRIGHT);
        assertEquals(Arrays.asList(), phone.entries());
        // An empty category list offers only Back and New. View, Remove and the two tests appear
        // once a category exists.
        assertEquals(Arrays.asList("Back", "New"), phone.commands());

        phone.press("Back");
        assertEquals("Vocabulary", phone.title());
    }

    @Test
    public void newCategoryIsListedAndBlankOrDuplicateNamesAlert() throws Exception {
        Phone phone = Phone.start("memory");
        phone.press("Categories");
        addCategory(phone, "Animals");
        phone.assertShows("Defined categories", COPYRIGHT);
        assertEquals(Arrays.asList("Animals"), phone.entries());
        assertEquals(Arrays.asList("Back", "New", "View", "Remove", "Test W2T", "Test T2W"), phone.commands());

        addCategory(phone, "  ");
        assertEquals("Category can't be empty!", phone.alert());
        // OK on the alert returns to the New Category form, whose field then takes the next name.
        phone.press("OK");
        phone.type("animals");
        phone.press("OK");
        // "animals" clashes with "Animals" ignoring case.
        assertEquals("Category already exists!", phone.alert());
    }

    @Test
    public void removedCategoryLeavesTheListAndTheRecordStores() throws Exception {
        Phone phone = Phone.start("memory");
        phone.press("Categories");
        addCategory(phone, "Animals");
        addCategory(phone, "Food");
        phone.choose("Animals");
        phone.press("Remove");
        assertEquals(Arrays.asList("Food"), phone.entries());
        // Each category is a record store of its own name, so removing Animals deletes that store
        // and leaves only Food.
        assertEquals(Arrays.asList("Food"), Arrays.asList(RecordStore.listRecordStores()));
    }

    @Test
    public void viewOrSelectingACategoryShowsItsWords() throws Exception {
        Phone phone = Phone.start("memory");
        phone.press("Categories");
        addCategory(phone, "Animals");
        // View acts on the highlighted entry, here the only category.
        phone.press("View");
        phone.assertShows("Defined words", "Category: Animals");
        phone.press("Back");
        // Selecting the entry fires the list's SELECT_COMMAND and opens the same screen as View.
        phone.select("Animals");
        phone.assertShows("Defined words", "Category: Animals");
    }

    @Test
    public void newWordIsListedAndBlankOrDuplicateWordsAlert() throws Exception {
        Phone phone = openCategory("Animals");
        addWord(phone, "dog");
        addWord(phone, "cat");
        phone.assertShows("Defined words", "Category: Animals");
        // Words are listed in the order they were added.
        assertEquals(Arrays.asList("dog", "cat"), phone.entries());

        addWord(phone, " ");
        assertEquals("Word can't be empty!", phone.alert());
        phone.press("OK");
        phone.type("Dog");
        // "Dog" differs from "dog" only in case, so it counts as a duplicate.
        phone.press("OK");
        assertEquals("Word already exists!", phone.alert());
    }

    @Test
    public void editWordRenamesItAndRejectsAClash() throws Exception {
        Phone phone = openCategory("Animals");
        addWord(phone, "dog");
        addWord(phone, "cat");
        phone.choose("cat");
        phone.press("Edit");
        assertEquals("cat", phone.field().getString());
        phone.type("Cat");
        phone.press("OK");
        // A rename that only changes case isn't a clash with the word itself, and the word keeps
        // its place in the list.
        assertEquals(Arrays.asList("dog", "Cat"), phone.entries());

        phone.choose("dog");
        phone.press("Edit");
        phone.type("puppy");
        phone.press("OK");
        assertEquals(Arrays.asList("puppy", "Cat"), phone.entries());

        phone.choose("puppy");
        phone.press("Edit");
        phone.type("CAT");
        phone.press("OK");
        // "CAT" clashes with the other word "Cat", so the rename is refused.
        assertEquals("Word already exists!", phone.alert());
    }

    @Test
    public void removedWordLeavesTheList() throws Exception {
        Phone phone = openCategory("Animals");
        addWord(phone, "dog");
        addWord(phone, "cat");
        phone.choose("dog");
        phone.press("Remove");
        assertEquals(Arrays.asList("cat"), phone.entries());
        // After dog's removal, cat is the only entry, so Remove takes it too. The empty list then
        // loses View, Edit and Remove.
        phone.press("Remove");
        assertEquals(Arrays.asList(), phone.entries());
        assertEquals(Arrays.asList("Back", "New"), phone.commands());
    }

    @Test
    public void viewOrSelectingAWordShowsItsTranslations() throws Exception {
        Phone phone = openCategory("Animals");
        addWord(phone, "dog");
        // View opens the translations of the highlighted word, here dog.
        phone.press("View");
        phone.assertShows("Defined Translations", "Category: Animals, Word: dog");
        phone.press("Back");
        phone.select("dog");
        phone.assertShows("Defined Translations", "Category: Animals, Word: dog");
    }

    @Test
    public void newTranslationIsListedAndBlankOrDuplicateTranslationsAlert() throws Exception {
        Phone phone = openWord("dog");
        addTranslation(phone, "Hund");
        addTranslation(phone, "chien");
        phone.assertShows("Defined Translations", "Category: Animals, Word: dog");
        assertEquals(Arrays.asList("Hund", "chien"), phone.entries());

        addTranslation(phone, "");
        // An empty string is blank, so the alert shows.
        assertEquals("Translation can't be empty!", phone.alert());
        phone.press("OK");
        phone.type("hund");
        phone.press("OK");
        assertEquals("Translation already exists!", phone.alert());
    }

    @Test
    public void editTranslationReplacesItAndRejectsAClash() throws Exception {
        Phone phone = openWord("dog");
        addTranslation(phone, "Hund");
        addTranslation(phone, "chien");
        phone.choose("Hund");
        phone.press("Edit");
        assertEquals("Hund", phone.field().getString());
        phone.type("perro");
        phone.press("OK");
        // Unlike a word edit, the replacement "perro" goes after "chien" instead of taking
        // "Hund"'s place.
        assertEquals(Arrays.asList("chien", "perro"), phone.entries());

        phone.choose("perro");
        phone.press("Edit");
        phone.type("Chien");
        phone.press("OK");
        // "Chien" clashes with "chien" ignoring case.
        assertEquals("Translation already exists!", phone.alert());
    }

    @Test
    public void removedTranslationLeavesTheList() throws Exception {
        Phone phone = openWord("dog");
        addTranslation(phone, "Hund");
        addTranslation(phone, "chien");
        phone.choose("Hund");
        phone.press("Remove");
        assertEquals(Arrays.asList("chien"), phone.entries());
        phone.press("Remove");
        assertEquals(Arrays.asList(), phone.entries());
        assertEquals(Arrays.asList("Back", "New"), phone.commands());
    }

    @Test
    public void testW2TAsksEachWordAndCountsMatchingTranslations() throws Exception {
        Phone phone = openWord("dog");
        addTranslation(phone, "Hund");
        addTranslation(phone, "chien");
        phone.press("Back");
        addWord(phone, "cat");
        addWord(phone, "bird");
        phone.press("Back");
        phone.press("Test W2T");
        // W2T asks the words in list order: dog, then cat, then bird.
        phone.assertShows("Test Category", "Category: Animals");

        phone.type("CHIEN");
        phone.press("Next");
        phone.type("Katze");
        phone.press("Next");
        phone.type(" ");
        phone.press("Next");
        // "CHIEN" matches dog's translation ignoring case. cat has no translations, so "Katze"
        // fails, and the blank answer fails for bird, giving 3 asked, 1 correct and cat and bird
        // incorrect.
        assertResults(phone, "3", "1", Arrays.asList("cat", "bird"));
        phone.press("Back");
        // Back on the results returns to the category list, not to the words.
        phone.assertShows("Defined categories", COPYRIGHT);
    }

    @Test
    public void testT2WShowsTheTranslationsAndLeavesIncorrectOutWhenAllAreRight() throws Exception {
        Phone phone = openWord("dog");
        addTranslation(phone, "Hund");
        addTranslation(phone, "chien");
        phone.press("Back");
        addWord(phone, "cat");
        phone.select("cat");
        addTranslation(phone, "Katze");
        phone.press("Back");
        phone.press("Back");
        phone.press("Test T2W");
        phone.assertShows("Test Category", "Category: Animals");

        // T2W shows the current word's translations in a choice group labelled "Translation:" and
        // asks for the word. "Dog" is accepted ignoring case.
        assertEquals(Arrays.asList("Hund", "chien"), phone.entries("Translation:"));
        phone.type("Dog");
        phone.press("Next");
        assertEquals(Arrays.asList("Katze"), phone.entries("Translation:"));
        phone.type("cat");
        phone.press("Next");
        // With every answer right, the results form has no Incorrect group, so entries gives null.
        assertResults(phone, "2", "2", null);

        phone.press("Back");
        phone.press("Test T2W");
        // Next without typing anything counts dog as incorrect.
        phone.press("Next");
        phone.type("mouse");
        phone.press("Next");
        assertResults(phone, "2", "0", Arrays.asList("dog", "cat"));
    }

    @Test
    public void testsOfACategoryWithoutWordsAlertAndReturnToTheCategories() throws Exception {
        Phone phone = Phone.start("memory");
        phone.press("Categories");
        addCategory(phone, "Empty");
        String[] tests = {"Test W2T", "Test T2W"};
        for (int i = 0; i < tests.length; i++) {
            phone.press(tests[i]);
            // Both tests refuse a category without words and return to the category list on OK.
            assertEquals("No defined words in this category!", phone.alert());
            phone.press("OK");
            phone.assertShows("Defined categories", COPYRIGHT);
        }
    }

    @Test
    public void aNewStartReadsCategoriesWordsAndTranslationsBackFromTheRecordStores() throws Exception {
        Phone phone = Phone.start("file");
        phone.press("Categories");
        addCategory(phone, "Animals");
        phone.select("Animals");
        addWord(phone, "dog");
        phone.select("dog");
        addTranslation(phone, "Hund");
        addTranslation(phone, "chien");
        phone.press("Back");
        phone.press("Back");
        phone.press("Back");
        phone.press("Exit");
        // This record store is made outside the MIDlet, yet the next start lists it as a category.
        RecordStore.openRecordStore("Extra", true).closeRecordStore();

        phone = Phone.start("file");
        phone.press("Categories");
        List categories = phone.entries();
        // Sorted so the check doesn't depend on the order in which the record stores are listed.
        Collections.sort(categories);
        assertEquals(Arrays.asList("Animals", "Extra"), categories);
        phone.select("Animals");
        assertEquals(Arrays.asList("dog"), phone.entries());
        phone.select("dog");
        // The word and its translations came back from the file stores written before Exit.
        assertEquals(Arrays.asList("Hund", "chien"), phone.entries());
    }

    @Test
    public void checkIfWordAlreadyExistsGivesTheFirstMatchIgnoringCase() {
        String[] words = {"dog", "Cat", "cat"};
        // "CAT" matches both "Cat" and "cat"; index 1 shows the first match wins. "ca" is no
        // match, and an empty array gives -1.
        assertEquals(1, VocabularyMIDlet.checkIfWordAlreadyExists(words, "CAT"));
        assertEquals(-1, VocabularyMIDlet.checkIfWordAlreadyExists(words, "ca"));
        assertEquals(-1, VocabularyMIDlet.checkIfWordAlreadyExists(new String[0], "dog"));
    }

    /**
     * The results form holds Total and Correct as its first two StringItems. A null incorrect
     * means the form has no Incorrect group.
     */
    private static void assertResults(Phone phone, String total, String correct, List incorrect) {
        Form results = (Form) phone.current();
        assertEquals("Total: ", results.get(0).getLabel());
        assertEquals(total, ((StringItem) results.get(0)).getText());
        assertEquals("Correct: ", results.get(1).getLabel());
        assertEquals(correct, ((StringItem) results.get(1)).getText());
        assertEquals(incorrect, phone.entries("Incorrect"));
    }

    /**
     * Ends on whatever OK leads to: the category list, or an alert when the name is blank or
     * taken.
     */
    private static void addCategory(Phone phone, String name) throws Exception {
        phone.press("New");
        phone.assertShows("New Category", COPYRIGHT);
        phone.type(name);
        phone.press("OK");
    }

    private static void addWord(Phone phone, String word) throws Exception {
        phone.press("New");
        assertEquals("New Word", phone.title());
        phone.type(word);
        phone.press("OK");
    }

    private static void addTranslation(Phone phone, String translation) throws Exception {
        phone.press("New");
        assertEquals("New Translation", phone.title());
        phone.type(translation);
        phone.press("OK");
    }

    /**
     * Ends on the category's word list.
     */
    private static Phone openCategory(String name) throws Exception {
        Phone phone = Phone.start("memory");
        phone.press("Categories");
        addCategory(phone, name);
        phone.select(name);
        return phone;
    }

    /**
     * Ends on the word's translation list, inside the category Animals.
     */
    private static Phone openWord(String word) throws Exception {
        Phone phone = openCategory("Animals");
        addWord(phone, word);
        phone.select(word);
        return phone;
    }
}
