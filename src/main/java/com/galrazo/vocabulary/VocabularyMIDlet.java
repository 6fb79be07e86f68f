/*
 * Runs a phone vocabulary trainer in which categories hold words and words hold translations, all
 * kept in one static CategoryStoreManager. Each inner screen class wraps a single lcdui Form or
 * List, receives its context (category, word, old translation) through getForm, and on a command
 * passes the next screen's displayable to the shared Display with setCurrent. List screens re-read
 * their data from the store only when getForm is called with update true, or after their own
 * change; otherwise they show what they last built. One static Ticker is attached to every screen
 * and its text is rewritten to show the current category and word. The two tests step through a
 * category's words, one per Next, and hand the collected results to BalanceScreen.
 */
package com.galrazo.vocabulary;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Vocabulary trainer with categories, words, translations and tests.
 */
public class VocabularyMIDlet extends MIDlet {

    // copyright
    private static final String COPYRIGHT = "Author: Alice Example, Programmer: Bob Example";

    // midlet's forms
    private VocabularyForm vocabularyScreen    = new VocabularyScreen();
    /**
     * These screens, together with vocabularyScreen above, are built once when the MIDlet instance
     * is created and refer to each other through these fields. Navigation therefore reuses the
     * same objects, so text fields, counters and cached lists keep their state between visits
     * unless a screen clears them itself.
     */
    private VocabularyForm newCategoryScreen   = new NewCategoryScreen();
    private VocabularyForm newWordScreen       = new NewWordScreen();
    private VocabularyForm newTranslationScreen = new NewTranslationScreen();
    private VocabularyForm renameWordScreen    = new RenameWordScreen();
    private VocabularyForm renameTranslationScreen = new RenameTranslationScreen();
    private VocabularyForm testWTScreen        = new TestWTScreen();
    private VocabularyForm testTWScreen        = new TestTWScreen();
    private VocabularyForm viewBalanceScreen   = new BalanceScreen();
    private VocabularyForm viewCategoryScreen  = new ViewCategoryScreen();
    private VocabularyForm viewWordsScreen     = new ViewWordsScreen();
    private VocabularyForm viewTranslationsScreen = new ViewTranslationsScreen();

    /**
     * Actually the current display, i.e. currently visible form.
     */
    private Display currentDisplay = null;

    // category store manager
    private static CategoryStoreManager categoryManager = new CategoryStoreManager();

    // and the ticker
    private static Ticker ticker = new Ticker(COPYRIGHT);

    // icons
    private static Image wordIcon;
    private static Image translationIcon;
    private static Image categoryIcon;
    private static Image introductionIcon;
    static {
        // The static block runs when the class loads, before any instance field, so the screen
        // constructors already see the loaded icons and the ticker. If any one image fails to
        // load, all four are set back to null, even those that loaded before it. Lists and the
        // intro ImageItem then show no images rather than failing.
        try {
            wordIcon = Image.createImage("/images/word.png");
            translationIcon = Image.createImage("/images/translation.png");
            categoryIcon = Image.createImage("/images/category.png");
            introductionIcon = Image.createImage("/images/intro.png");
        } catch (Exception ex) {ex.printStackTrace(); introductionIcon = categoryIcon = translationIcon = wordIcon = null;}
    }

    /**
     * currentDisplay is set here and then used by every commandAction handler, so startApp must
     * run before any screen receives a command. The start screen is the first thing shown.
     */
    protected void startApp() throws MIDletStateChangeException {
        // initialize current display
        currentDisplay = Display.getDisplay(this);
        // and set to the vocabulary screen
        currentDisplay.setCurrent(vocabularyScreen.getForm());
    }

    /**
     * Nothing is released on pause; screen state and the open store stay as they are, ready for
     * the next startApp.
     */
    protected void pauseApp() {}

    /**
     * Called from the Exit command before notifyDestroyed. The store is closed before its
     * reference is dropped. Because the ticker and manager are static, no screen may be used after
     * this runs, since they read both.
     */
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // close store manager
        categoryManager.destroy();
        // set all references to nulls
        categoryManager = null;
        ticker = null;
        viewTranslationsScreen = null;
        viewWordsScreen = null;
        viewCategoryScreen = null;
        viewBalanceScreen = null;
        testTWScreen = null;
        testWTScreen = null;
        renameTranslationScreen = null;
        renameWordScreen = null;
        newTranslationScreen = null;
        newWordScreen = null;
        newCategoryScreen = null;
        vocabularyScreen = null;
        introductionIcon = categoryIcon = translationIcon = wordIcon = null;
    }

    // returns index or -1 if there's no such word in this array
    public static final int checkIfWordAlreadyExists(String[] existingWords, String newWord) {
        // Compares entries case-insensitively, in order, and returns the first match. For example,
        // with {"Dog", "cat"} and "CAT", "cat" matches at index 1, so 1 is returned. An empty
        // array gives -1. The same check is used for words, for translations and for test answers.
        for (int i = 0; i < existingWords.length; i++) {
            if (existingWords[i].toLowerCase().equals(newWord.toLowerCase())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Start screen with the introduction image and the copyright ticker
     */
    private class VocabularyScreen extends VocabularyFormImpl implements CommandListener {

        /**
         * The start screen built from this form holds only the intro image and the two commands;
         * it reads nothing from the store.
         */
        private Form vocabularyForm = new Form("Vocabulary");
        private Command exitCommand = new Command("Exit", Command.BACK, 0);
        private Command viewCommand = new Command("Categories", Command.OK, 1);
        private boolean imageAdded  = false;

        public VocabularyScreen() {
            vocabularyForm.addCommand(exitCommand);
            vocabularyForm.addCommand(viewCommand);

            // The image sits centred on its own line because of the newline-before and
            // newline-after layout flags. With a null icon, the item shows empty labels.
            vocabularyForm.append(new ImageItem("", VocabularyMIDlet.introductionIcon, ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER, ""));

            vocabularyForm.setTicker(VocabularyMIDlet.ticker);
            vocabularyForm.setCommandListener(this);
        }

        /**
         * Every argument is ignored; each call returns the same form unchanged.
         */
        public Displayable getForm(final String category, final String word, final String translation, final boolean update) {
            if (!imageAdded) {
                imageAdded = true;
            }
            return vocabularyForm;
        }

        /**
         * Exit calls destroyApp(false) itself, because notifyDestroyed does not call it. A
         * MIDletStateChangeException is only printed, so the exit still goes ahead.
         */
        public void commandAction(Command command, Displayable source) {
            if ( command == exitCommand ) {
                try {
                    destroyApp(false);
                } catch (MIDletStateChangeException ex) {ex.printStackTrace();}
                notifyDestroyed();
            } else if (command == viewCommand) {
                // Passing true makes the category list re-read the store. The first visit, and any
                // visit from here, therefore shows current data.
                currentDisplay.setCurrent( viewCategoryScreen.getForm(true) );
            }
        }
    }

    /**
     * The main form which allows working with even word's translations
     *
     */
    private class ViewTranslationsScreen extends VocabularyFormImpl implements CommandListener {

        /**
         * IMPLICIT means the list has no separate selection mode: the highlighted item is the
         * selected one, which Remove and Edit read.
         */
        private List translations = new List("Defined Translations", Choice.IMPLICIT);
        private Command backCommand = new Command("Back", Command.BACK, 0);
        private Command addCommand = new Command("New", Command.OK, 1);
        private Command removeCommand = new Command("Remove", Command.OK, 1);
        private Command renameCommand = new Command("Edit", Command.OK, 1);
        /**
         * Tracks whether Remove and Edit are attached. It starts true because the constructor adds
         * both. It lets updateTranslationsList add or remove them only when the empty/non-empty
         * state changes.
         */
        private boolean added = false;
        private String category = "";
        private String word = "";

        /**
         * Sets the ticker to show the category and word, writing it only when the text differs. It
         * then rebuilds the list from the store and matches the commands to the result. For
         * example, a word with no translations leaves only Back and New, so Remove and Edit can't
         * read a missing selection.
         */
        private void updateTranslationsList() {
            if (!ticker.getString().equals("Category: " + category + ", Word: " + word)) {
                ticker.setString("Category: " + category + ", Word: " + word);
            }
            String[] translationsArray = categoryManager.getTranslations(category, word);
            translations.deleteAll();
            for (int i = 0; i < translationsArray.length; i++) {
                translations.append(translationsArray[i], VocabularyMIDlet.translationIcon);
            }
            if (translationsArray.length == 0) {
                if (added) {
                    translations.removeCommand(removeCommand);
                    translations.removeCommand(renameCommand);
                    added = false;
                }
            } else {
                if (!added) {
                    translations.addCommand(removeCommand);
                    translations.addCommand(renameCommand);
                    added = true;
                }
            }
        }

        public ViewTranslationsScreen() {
            translations.addCommand(backCommand);
            translations.addCommand(addCommand);
            translations.addCommand(removeCommand);
            translations.addCommand(renameCommand);
            added = true;

            translations.setTicker(VocabularyMIDlet.ticker);
            translations.setCommandListener(this);
        }

        /**
         * With update false, the stored category and word and the cached list are kept. Back from
         * the new-translation and rename screens uses this and passes the same pair.
         */
        public Displayable getForm(final String category, final String word, final String unused, final boolean update) {
            if (update) {
                this.category = category;
                this.word = word;
                updateTranslationsList();
            }
            return translations;
        }

        /**
         * The command checks are independent ifs, and each command matches at most one of them.
         * Remove changes the store and rebuilds this list in place. Edit passes the highlighted
         * translation so the rename screen can preload it.
         */
        public void commandAction(Command command, Displayable source) {
            if ( command == backCommand ) {
                // The words list is shown without re-reading the store, but its getForm resets the
                // ticker to the category alone, which drops the word shown here.
                currentDisplay.setCurrent( viewWordsScreen.getForm(category, false) );
            }
            if (command == addCommand) {
                currentDisplay.setCurrent( newTranslationScreen.getForm(category, word, false) );
            }
            if (command == removeCommand) {
                // Remove and Edit are attached only while the list has items, so an item is
                // selected when either command fires.
                String translation = translations.getString( translations.getSelectedIndex() );
                categoryManager.removeTranslation(category, word, translation);
                updateTranslationsList();
            }
            if (command == renameCommand) {
                String translation = translations.getString( translations.getSelectedIndex() );
                currentDisplay.setCurrent( renameTranslationScreen.getForm(category, word, translation, false) );
            }
        }
    }

    /**
     * The form which allows working with defined words inside the category
     *
     */
    private class ViewWordsScreen extends VocabularyFormImpl implements CommandListener {

        /**
         * Remove, Edit and View share the OK type with New. Their placement on soft keys or in a
         * menu is left to the device.
         */
        private Command backCommand = new Command("Back", Command.BACK, 0);
        private Command viewCommand = new Command("View", Command.OK, 1);
        private Command renameCommand = new Command("Edit", Command.OK, 1);
        private Command removeCommand = new Command("Remove", Command.OK, 1);
        private Command addCommand = new Command("New", Command.OK, 1);
        private List wordsInCategory = new List("Defined words", Choice.IMPLICIT);
        private String category = "";
        /**
         * Mirrors the same flag in the translations screen, here for View, Edit and Remove. It
         * starts true because the constructor attaches all three.
         */
        private boolean added = false;

        /**
         * Rebuilds the list from the store for the stored category. New and Back stay attached, so
         * an empty category can still get its first word.
         */
        private void updateWordsList() {
            String[] words = categoryManager.getWords(category);
            wordsInCategory.deleteAll();
            for (int i = 0; i < words.length; i++) {
                wordsInCategory.append(words[i], VocabularyMIDlet.wordIcon);
            }
            if (words.length == 0) {
                if (added) {
                    wordsInCategory.removeCommand(viewCommand);
                    wordsInCategory.removeCommand(renameCommand);
                    wordsInCategory.removeCommand(removeCommand);
                    added = false;
                }
            } else {
                if (!added) {
                    wordsInCategory.addCommand(viewCommand);
                    wordsInCategory.addCommand(renameCommand);
                    wordsInCategory.addCommand(removeCommand);
                    added = true;
                }
            }
        }

        public ViewWordsScreen() {
            wordsInCategory.addCommand(backCommand);
            wordsInCategory.addCommand(viewCommand);
            wordsInCategory.addCommand(renameCommand);
            wordsInCategory.addCommand(removeCommand);
            wordsInCategory.addCommand(addCommand);
            added = true;

            wordsInCategory.setTicker(VocabularyMIDlet.ticker);
            wordsInCategory.setCommandListener(this);
        }

        /**
         * The ticker is set from the argument even when update is false. Callers pass the category
         * already stored, so returning from a sub-screen still restores "Category: name".
         */
        public Displayable getForm(final String category, final String unused, final String unused2, final boolean update) {
            if (update) {
                this.category = category;
                updateWordsList();
            }
            if (!ticker.getString().equals("Category: " + category)) {
                ticker.setString("Category: " + category);
            }
            return wordsInCategory;
        }

        /**
         * Back shows the category list without re-reading the store.
         */
        public void commandAction(Command command, Displayable source) {
            if ( command == backCommand ) {
                currentDisplay.setCurrent( viewCategoryScreen.getForm(false) );
            }
            // Besides View, the list's own select action opens the highlighted word. Passing true
            // makes the translations screen load that word's translations and set the ticker.
            if (command == viewCommand || command == List.SELECT_COMMAND) {
                String word = wordsInCategory.getString( wordsInCategory.getSelectedIndex() );
                currentDisplay.setCurrent( viewTranslationsScreen.getForm(category, word, true) );
            }
            if (command == removeCommand) {
                String word = wordsInCategory.getString( wordsInCategory.getSelectedIndex() );
                // The word is removed from the store and the list is rebuilt. If the last word
                // goes, View, Edit and Remove are detached.
                categoryManager.removeWord(category, word);
                updateWordsList();
            }
            if (command == renameCommand) {
                String word = wordsInCategory.getString( wordsInCategory.getSelectedIndex() );
                // The rename screen receives the category and old word. It preloads the field and
                // later replaces that word in place.
                currentDisplay.setCurrent( renameWordScreen.getForm(category, word, false) );
            }
            if (command == addCommand) {
                // Only the category is passed. The new-word screen keeps whatever text its field
                // already holds.
                currentDisplay.setCurrent( newWordScreen.getForm(category, false) );
            }
        }
    }

    /**
     * The form which allows viewing all defined categories.
     *
     */
    private class ViewCategoryScreen extends VocabularyFormImpl implements CommandListener {

        /**
         * Holds the category commands. View, Remove and both tests are detached while no category
         * exists; Back and New always stay attached.
         */
        private Command backCommand = new Command("Back", Command.BACK, 0);
        private Command viewCommand = new Command("View", Command.OK, 1);
        private Command createCommand = new Command("New", Command.OK, 1);
        private Command removeCommand = new Command("Remove", Command.OK, 1);
        private Command testWTCommand = new Command("Test W2T", Command.OK, 1);
        private Command testTWCommand = new Command("Test T2W", Command.OK, 1);
        
        private List categoriesList = new List("Defined categories", Choice.IMPLICIT);
        private boolean added = false;

        /**
         * Each item is inserted at its own index, which places it at the end in store order, the
         * same as appending.
         */
        private void updateCategoriesList() {
            String[] categoriesArray = categoryManager.getCategories();
            categoriesList.deleteAll();
            for (int i = 0; i < categoriesArray.length; i++) {
                categoriesList.insert(i, categoriesArray[i], VocabularyMIDlet.categoryIcon);
            }

            if (categoriesArray.length == 0) {
                if (added) {
                    categoriesList.removeCommand(viewCommand);
                    categoriesList.removeCommand(removeCommand);
                    categoriesList.removeCommand(testWTCommand);
                    categoriesList.removeCommand(testTWCommand);
                    added = false;
                }
            } else {
                if (!added) {
                    categoriesList.addCommand(viewCommand);
                    categoriesList.addCommand(removeCommand);
                    categoriesList.addCommand(testWTCommand);
                    categoriesList.addCommand(testTWCommand);
                    added = true;
                }
            }
        }

        /**
         * All six commands are attached here, before any data is loaded; the first getForm(true)
         * removes the category-dependent ones if the store is empty.
         */
        public ViewCategoryScreen() {
            categoriesList.addCommand(backCommand);
            categoriesList.addCommand(viewCommand);
            categoriesList.addCommand(createCommand);
            categoriesList.addCommand(removeCommand);
            categoriesList.addCommand(testWTCommand);
            categoriesList.addCommand(testTWCommand);
            categoriesList.setTicker(VocabularyMIDlet.ticker);
            categoriesList.setCommandListener(this);
            // The constructor attached every command, so added starts as true to match.
            added = true;
        }

        public Displayable getForm(final String unused1, final String unused2, final String unused3, final boolean update) {
            if (update) {
                updateCategoriesList();
            }
            if (!ticker.getString().equals(COPYRIGHT)) {
                ticker.setString(COPYRIGHT);
            }
            return categoriesList;
        }

        /**
         * The category name is read once before the dispatch. With an empty list the selected
         * index is -1 and categoryName stays null, but the commands that use it are detached in
         * that state.
         */
        public void commandAction(Command command, Displayable source) {
            // get category's name
            String categoryName = null;
            if (categoriesList.getSelectedIndex() != -1) {
                categoryName = categoriesList.getString( categoriesList.getSelectedIndex() );
            }
            if (command == viewCommand || command == List.SELECT_COMMAND) {
                currentDisplay.setCurrent( viewWordsScreen.getForm(categoryName, true) );
            }
            if (command == removeCommand) {
                // The category is removed and the list rebuilt at once, so the deleted name is not
                // shown again.
                categoryManager.removeCategory(categoryName);
                updateCategoriesList();
            }
            if (command == createCommand) {
                // The create form is returned with whatever its field holds; it is cleared only on
                // Back or on success.
                currentDisplay.setCurrent( newCategoryScreen.getForm() );
            }
            if (command == backCommand)  {
                currentDisplay.setCurrent( vocabularyScreen.getForm() );
            }
            if (command == testWTCommand) {
                // restart true makes the test reload the words and start at the first one. For an
                // empty category it returns an Alert instead of its form, and setCurrent shows
                // that alert over this list.
                currentDisplay.setCurrent( testWTScreen.getForm(categoryName, true) );
            }
            if (command == testTWCommand) {
                currentDisplay.setCurrent( testTWScreen.getForm(categoryName, true) );
            }
        }
    }

    /**
     * The creation form which allows creating a new category
     *
     */
    private class NewCategoryScreen extends VocabularyFormImpl implements CommandListener {

        /**
         * Single-field form for naming a new category. The name is checked against existing names
         * before it is stored.
         */
        private Form newCategoryForm = new Form("New Category");
        private Command backCommand = new Command("Back", Command.BACK, 0);
        private Command addCommand = new Command("OK", Command.OK, 1);
        /**
         * Input is limited to 20 characters of any kind.
         */
        private TextField newCategory = new TextField("Category name:", "", 20, TextField.ANY);

        public NewCategoryScreen() {
            newCategoryForm.addCommand(backCommand);
            newCategoryForm.addCommand(addCommand);

            newCategoryForm.append(newCategory);
            newCategoryForm.setTicker(VocabularyMIDlet.ticker);
            newCategoryForm.setCommandListener(this);
        }

        /**
         * All arguments are ignored; the form is returned as it is.
         */
        public Displayable getForm(final String category, final String word, final String translation, final boolean update) {
            return newCategoryForm;
        }

        /**
         * Back clears the field so the next visit starts blank, and shows the category list
         * without re-reading the store.
         */
        public void commandAction(Command command, Displayable source) {
            if ( command == backCommand ) {
                // clear text field
                newCategory.setString("");
                currentDisplay.setCurrent( viewCategoryScreen.getForm(false) );
            }
            if (command == addCommand) {
                // Surrounding spaces are trimmed before the checks, so an entry of only spaces
                // counts as empty. The error alert is shown over this form, and dismissing it
                // returns here with the text kept.
                String category = newCategory.getString().trim();
                boolean proceed = true;
                if (category == null || category.equals("")) {
                    currentDisplay.setCurrent( new Alert("Vocabulary Error", "Category can't be empty!", null, AlertType.ERROR) );
                    return;
                }
                // check if given category already exists
                String[] categories = categoryManager.getCategories();
                // The duplicate test ignores case, like checkIfWordAlreadyExists. For example, if
                // "Animals" exists, typing "animals " trims to "animals" and is rejected.
                for (int i = 0; i < categories.length; i++) {
                    if (categories[i].toLowerCase().equals(category.toLowerCase())) {proceed = false; break;}
                }
                if (proceed) {
                    categoryManager.createCategory(category);
                    // clear text field
                    newCategory.setString("");
                    // After the store creates the category, the field is cleared and the list
                    // re-reads the store so the new name appears.
                    currentDisplay.setCurrent( viewCategoryScreen.getForm(true) );
                } else {
                    currentDisplay.setCurrent( new Alert("Vocabulary Error", "Category already exists!", null, AlertType.ERROR) );
                }
            }
        }
    }

    /**
     * The creation form which allows creating a new word in the category
     *
     */
    private class NewWordScreen extends VocabularyFormImpl implements CommandListener {

        /**
         * Adds a word to the category given by the last getForm call.
         */
        private Form newWordForm = new Form("New Word");
        private Command backCommand = new Command("Back", Command.BACK, 0);
        private Command addWordCommand = new Command("OK", Command.OK, 1);
        private TextField newWordField = new TextField("New word:", "", 20, TextField.ANY);
        private String category = "";

        public NewWordScreen() {
            newWordForm.addCommand(backCommand);
            newWordForm.addCommand(addWordCommand);

            newWordForm.append(newWordField);
            newWordForm.setTicker(VocabularyMIDlet.ticker);
            newWordForm.setCommandListener(this);
        }

        /**
         * The category is replaced on every call, but the field is not cleared, so text left after
         * an error alert is still there.
         */
        public Displayable getForm(final String category, final String unused1, final String unused2, final boolean update) {
            this.category = category;
            return newWordForm;
        }

        public void commandAction(Command command, Displayable source) {
            if ( command == backCommand ) {
                // clear text field
                newWordField.setString("");
                currentDisplay.setCurrent( viewWordsScreen.getForm(category, false) );
            }
            if (command == addWordCommand) {
                String word = newWordField.getString().trim();
                // The existing words are read before the empty check, and the check then reuses
                // them. A new word must differ, ignoring case, from every word in this category.
                String[] existingWords = categoryManager.getWords(category);
                if (word == null || word.equals("")) {
                    currentDisplay.setCurrent( new Alert("Vocabulary Error", "Word can't be empty!", null, AlertType.ERROR) );
                    return;
                }
                // check if given word already exists
                if (checkIfWordAlreadyExists(existingWords, word) != -1) {
                    currentDisplay.setCurrent( new Alert("Vocabulary Error", "Word already exists!", null, AlertType.ERROR) );
                } else {
                    // On success the field is cleared and the words list re-reads the store, so
                    // the new word appears and its commands are attached if it is the first.
                    categoryManager.createWord(category, word);
                    newWordField.setString("");
                    currentDisplay.setCurrent( viewWordsScreen.getForm(category, true) );
                }
            }
        }
    }

    /**
     * Creation form which allows to add a new translation of the word
     *
     */
    private class NewTranslationScreen extends VocabularyFormImpl implements CommandListener {

        /**
         * Adds a translation to the word and category given by the last getForm call.
         */
        private Form newTranslationForm = new Form("New Translation");
        private Command addTranslationCommand = new Command("OK", Command.OK, 1);
        private Command backCommand = new Command("Back", Command.BACK, 0);
        private TextField newTranslationField = new TextField("New translation:", "", 20, TextField.ANY);
        private String category = "";
        private String word = "";

        public NewTranslationScreen() {
            newTranslationForm.addCommand(backCommand);
            newTranslationForm.addCommand(addTranslationCommand);

            newTranslationForm.append(newTranslationField);
            newTranslationForm.setTicker(VocabularyMIDlet.ticker);
            newTranslationForm.setCommandListener(this);
        }

        /**
         * Stores the category and word the new translation will belong to. The last two arguments
         * are ignored.
         */
        public Displayable getForm(final String category, final String word, final String unused1, final boolean unused2) {
            this.category = category;
            this.word = word;
            return newTranslationForm;
        }

        public void commandAction(Command command, Displayable source) {
            if ( command == backCommand ) {
                // clear text field
                newTranslationField.setString("");
                // Back leaves the translations list as it was built, since nothing changed.
                currentDisplay.setCurrent( viewTranslationsScreen.getForm(category, word, false) );
            }
            if (command == addTranslationCommand) {
                String translation = newTranslationField.getString().trim();
                // The duplicate test that follows covers only this word's own translations. The
                // same translation text may exist under other words.
                if (translation == null || translation.trim().equals("")) {
                    currentDisplay.setCurrent( new Alert("Vocabulary Error", "Translation can't be empty!", null, AlertType.ERROR) );
                    return;
                }

                String[] existingTranslations = categoryManager.getTranslations(category, word);
                // check if given translation already exists
                if (checkIfWordAlreadyExists(existingTranslations, translation) != -1) {
                    currentDisplay.setCurrent( new Alert("Vocabulary Error", "Translation already exists!", null, AlertType.ERROR) );
                } else {
                    // After the store is updated, the field is cleared and the list is shown with
                    // update true, so the new entry and the Remove/Edit commands appear.
                    categoryManager.addNewTranslation(category, word, translation);
                    newTranslationField.setString("");
                    currentDisplay.setCurrent( viewTranslationsScreen.getForm(category, word, true) );
                }
            }
        }
    }

    /**
     * This form allows to rename existing words
     *
     */
    private class RenameWordScreen extends VocabularyFormImpl implements CommandListener {

        /**
         * Edits an existing word in the category. The field is preloaded with the word's current
         * text.
         */
        private Form renameWordForm = new Form("New Word");
        private Command renameCommand = new Command("OK", Command.OK, 1);
        private Command backCommand = new Command("Back", Command.BACK, 0);
        private TextField newWordField = new TextField("Edit:", "", 20, TextField.ANY);
        private String category = "";
        private String oldWord  = "";

        public RenameWordScreen() {
            renameWordForm.addCommand(backCommand);
            renameWordForm.addCommand(renameCommand);

            renameWordForm.append(newWordField);
            renameWordForm.setTicker(VocabularyMIDlet.ticker);
            renameWordForm.setCommandListener(this);
        }

        /**
         * The field is filled with the old word on every call, so the user edits it rather than
         * retyping it.
         */
        public Displayable getForm(final String category, final String oldWord, final String unused, final boolean unused2) {
            this.category = category;
            this.oldWord  = oldWord;
            newWordField.setString(this.oldWord);
            return renameWordForm;
        }

        public void commandAction(Command command, Displayable source) {
            if ( command == backCommand ) {
                // clear text field
                newWordField.setString("");
                currentDisplay.setCurrent( viewWordsScreen.getForm(category, false) );
            }
            if (command == renameCommand) {
                // A blank result is rejected the same way as on the create screen; the old word
                // stays unchanged.
                String word = newWordField.getString().trim();
                if (word == null || word.trim().equals("")) {
                    currentDisplay.setCurrent( new Alert("Vocabulary Error", "Word can't be empty!", null, AlertType.ERROR) );
                    return;
                }
                String[] existingWords = categoryManager.getWords(category);
                // check if given word already exists
                int index = checkIfWordAlreadyExists(existingWords, word);
                if (index != -1) {
                    if (!existingWords[index].equals(oldWord)) {
                        currentDisplay.setCurrent( new Alert("Vocabulary Error", "Word already exists!", null, AlertType.ERROR) );
                    } else {
                        categoryManager.updateWord(category, oldWord, word);
                        newWordField.setString("");
                        currentDisplay.setCurrent( viewWordsScreen.getForm(category, true) );
                    }
                } else {
                    // No other word matches, so the old word is replaced, the field is cleared and
                    // the list re-reads the store.
                    categoryManager.updateWord(category, oldWord, word);
                    newWordField.setString("");
                    currentDisplay.setCurrent( viewWordsScreen.getForm(category, true) );
                }
            }
        }
    }

    /**
     * This form allows to rename existing word's translations
     *
     */
    private class RenameTranslationScreen extends VocabularyFormImpl implements CommandListener {

        /**
         * Edits one translation of one word. The category, word and old text come from getForm.
         */
        private Form renameTranslationForm = new Form("New Translation");
        private Command renameCommand = new Command("OK", Command.OK, 1);
        private Command backCommand = new Command("Back", Command.BACK, 0);
        private TextField newTranslationField = new TextField("Edit:", "", 20, TextField.ANY);
        private String category = "";
        private String word  = "";
        private String oldTranslation = "";

        public RenameTranslationScreen() {
            renameTranslationForm.addCommand(backCommand);
            renameTranslationForm.addCommand(renameCommand);

            renameTranslationForm.append(newTranslationField);
            renameTranslationForm.setTicker(VocabularyMIDlet.ticker);
            renameTranslationForm.setCommandListener(this);
        }

        /**
         * All three values are kept for the update call, and the field is preloaded with the
         * current translation.
         */
        public Displayable getForm(final String category, final String word, final String oldTranslation, final boolean unused) {
            this.category = category;
            this.word = word;
            this.oldTranslation  = oldTranslation;
            newTranslationField.setString(this.oldTranslation);
            return renameTranslationForm;
        }

        public void commandAction(Command command, Displayable source) {
            if ( command == backCommand ) {
                // clear text field
                newTranslationField.setString("");
                currentDisplay.setCurrent( viewTranslationsScreen.getForm(category, word, false) );
            }
            if (command == renameCommand) {
                String translation = newTranslationField.getString().trim();
                if (translation == null || translation.trim().equals("")) {
                    currentDisplay.setCurrent( new Alert("Vocabulary Error", "Translation can't be empty!", null, AlertType.ERROR) );
                    return;
                }
                // Only the translations of this word are checked for a clash.
                String[] existingTranslations = categoryManager.getTranslations(category, this.word);
                // check if given translation already exists
                int index = checkIfWordAlreadyExists(existingTranslations, translation);
                // As in word renaming, a match is an error only when it is another translation. A
                // pure case change of the edited translation, such as "hund" to "Hund", finds the
                // old entry itself and is saved.
                if (index != -1) {
                    if (!existingTranslations[index].equals(oldTranslation)) {
                        currentDisplay.setCurrent( new Alert("Vocabulary Error", "Translation already exists!", null, AlertType.ERROR) );
                    } else {
                        categoryManager.updateTranslation(category, this.word, oldTranslation, translation);
                        newTranslationField.setString("");
                        currentDisplay.setCurrent( viewTranslationsScreen.getForm(category, this.word, true) );
                    }
                } else {
                    // No clash was found, so the old text is replaced and the translations list is
                    // rebuilt from the store.
                    categoryManager.updateTranslation(category, this.word, oldTranslation, translation);
                    newTranslationField.setString("");
                    currentDisplay.setCurrent( viewTranslationsScreen.getForm(category, this.word, true) );
                }
            }
        }
    }

    /**
     * This form allows user to test him/herself. It shows every word from the category
     * and asks for translation.
     * 
     */
    private class TestWTScreen extends VocabularyFormImpl implements CommandListener {

        /**
         * Word-to-translation test: the current word is shown as read-only text and the answer is
         * typed into the field below it.
         */
        private Form form = new Form("Test Category");
        private Command nextCommand = new Command("Next", Command.OK, 1);
        private Command backCommand = new Command("Back", Command.BACK, 0);
        private StringItem word = new StringItem("Word: ", "");
        private TextField translation = new TextField("Translation:", "", 20, TextField.ANY);
        private String category = "";

        /**
         * words is a snapshot of the category taken at restart, solutions holds one flag per word,
         * and counter is the index of the word now shown. The store is not re-read during a run,
         * so later edits do not reach an ongoing test.
         */
        private String[] words = new String[0];
        private boolean[] solutions = new boolean[0];
        private int counter = 0;

        public TestWTScreen() {
            form.addCommand(backCommand);
            form.addCommand(nextCommand);

            form.append(word);
            form.append(translation);
            form.setTicker(VocabularyMIDlet.ticker);
            form.setCommandListener(this);
        }

        /**
         * The ticker is set on every call. Only restart true resets the run: counter goes back to
         * 0, words are reloaded, solutions are set to all false, and the first word is shown with
         * an empty answer field.
         */
        public Displayable getForm(final String category, final String unused1, final String unused2, final boolean restart) {
            this.category = category;
            VocabularyMIDlet.ticker.setString("Category: " + category);
            if (restart) {
                counter = 0;
                words = categoryManager.getWords(category);
                if (words.length == 0) {
                    // With no words there is nothing to test. The category list gets its ticker
                    // back, and the alert is returned for the caller to show; dismissing it
                    // returns to that list.
                    viewCategoryScreen.getForm(false);
                    return new Alert("Vocabulary Error", "No defined words in this category!", null, AlertType.ERROR);
                }
                solutions = new boolean[words.length];
                word.setText(words[counter]);
                translation.setString("");
            }
            return form;
        }

        /**
         * Back clears the shown word and the answer and returns to the categories without a
         * refresh. A later restart starts a fresh run.
         */
        public void commandAction(Command command, Displayable source) {
            if ( command == backCommand ) {
                translation.setString("");
                word.setText("");
                currentDisplay.setCurrent( viewCategoryScreen.getForm(false) );
            }
            if (command == nextCommand) {
                // A blank answer is skipped, not checked, so that word keeps its false flag and
                // counts as incorrect. A non-blank answer is compared, ignoring case, with each
                // stored translation of the current word. For example, with translations {"Hund"},
                // the answer "hund" matches and marks the word solved.
                String givenTranslation = translation.getString().trim();
                // check translation if not empty
                if (givenTranslation != null && !givenTranslation.trim().equals("")) {
                    int matchingTranslation = checkIfWordAlreadyExists( categoryManager.getTranslations(category, words[counter]), givenTranslation);
                    if (matchingTranslation != -1) {
                        solutions[counter] = true;
                    }
                    translation.setString("");
                }
                // Every Next moves on by one word, answered or not. After the last word, counter
                // equals words.length and the results screen is shown, so words[counter] is never
                // read past the end.
                counter++;
                if (counter == words.length) {
                    currentDisplay.setCurrent( viewBalanceScreen.getForm(words, solutions) );
                } else {
                    word.setText(words[counter]);
                }
            }
        }
    }

    /**
     * This form allows user to test him/herself. It shows every translation of the word
     * and asks for the original word.
     *
     */
    private class TestTWScreen extends VocabularyFormImpl implements CommandListener {

        /**
         * Translation-to-word test: the current word's translations appear in a popup, and the
         * user types the word they belong to.
         */
        private Form form = new Form("Test Category");
        private Command nextCommand = new Command("Next", Command.OK, 1);
        private Command backCommand = new Command("Back", Command.BACK, 0);
        /**
         * The field is limited to 20 characters, the same limit as the word-creation field.
         */
        private TextField word = new TextField("Word: ", "", 20, TextField.ANY);
        private ChoiceGroup translation = new ChoiceGroup("Translation:", Choice.POPUP);
        private String category = "";

        private String[] words = new String[0];
        private boolean[] solutions = new boolean[0];
        private int counter = 0;

        public TestTWScreen() {
            form.addCommand(backCommand);
            form.addCommand(nextCommand);

            // The translations are placed above the answer field, so the clue comes before the
            // input.
            form.append(translation);
            form.append(word);
            form.setTicker(VocabularyMIDlet.ticker);
            form.setCommandListener(this);
        }

        /**
         * Restart reloads the words, resets counter and solutions, clears the answer and fills the
         * popup with the first word's translations. A word without translations gives an empty
         * popup.
         */
        public Displayable getForm(final String category, final String unused1, final String unused2, final boolean restart) {
            this.category = category;
            VocabularyMIDlet.ticker.setString("Category: " + category);
            if (restart) {
                counter = 0;
                words = categoryManager.getWords(category);
                if (words.length == 0) {
                    viewCategoryScreen.getForm(false);
                    return new Alert("Vocabulary Error", "No defined words in this category!", null, AlertType.ERROR);
                }
                solutions = new boolean[words.length];
                word.setString("");
                translation.deleteAll();
                String[] translations = categoryManager.getTranslations(category, words[counter]);
                for (int i = 0; i < translations.length; i++) {
                    translation.append(translations[i], VocabularyMIDlet.translationIcon);
                }
            }
            return form;
        }

        /**
         * Back clears the popup and the answer before returning to the categories, so a later
         * restart rebuilds both.
         */
        public void commandAction(Command command, Displayable source) {
            if ( command == backCommand ) {
                translation.deleteAll();
                word.setString("");
                currentDisplay.setCurrent( viewCategoryScreen.getForm(false) );
            }
            if (command == nextCommand) {
                // A blank answer is skipped and counts as incorrect. Otherwise the answer must
                // equal the current word, ignoring case. For example, "DOG" for "dog" is correct.
                String givenWord = word.getString().trim();
                // check given word if not empty
                if (givenWord != null && !givenWord.trim().equals("")) {
                    if (givenWord.toLowerCase().equals(words[counter].toLowerCase())) {
                        solutions[counter] = true;
                    }
                    word.setString("");
                }
                // After the last word the results are shown. Otherwise the popup is rebuilt with
                // the next word's translations, read from the store at that moment.
                counter++;
                if (counter == words.length) {
                    currentDisplay.setCurrent( viewBalanceScreen.getForm(words, solutions) );
                } else {
                    translation.deleteAll();
                    String[] translations = categoryManager.getTranslations(category, words[counter]);
                    for (int i = 0; i < translations.length; i++) {
                        translation.append(translations[i], VocabularyMIDlet.translationIcon);
                    }
                }
            }
        }
    }

    /**
     * Statistics form
     *
     */
    private class BalanceScreen extends VocabularyFormImpl implements CommandListener {

        /**
         * The form holds, by position, total at 0, correct at 1 and the "Incorrect" group at 2.
         */
        private Form form = new Form("New Word");
        private Command backCommand = new Command("Back", Command.BACK, 0);
        private StringItem total = new StringItem("Total: ", "");
        private StringItem passed = new StringItem("Correct: ", "");
        private ChoiceGroup unknown = new ChoiceGroup("Incorrect", Choice.POPUP);
        /**
         * Records whether the "Incorrect" group is on the form. It starts true because the
         * constructor inserts it, so the group can be removed and re-inserted at index 2 without
         * duplication.
         */
        private boolean visible = false;

        public BalanceScreen() {
            form.addCommand(backCommand);

            form.insert(0, total);
            form.insert(1, passed);
            form.insert(2, unknown);
            form.setTicker(VocabularyMIDlet.ticker);
            form.setCommandListener(this);
            visible = true;
        }

        /**
         * Counts the true flags and lists every word whose flag is false. words and solutions must
         * have the same length. For example, words {a, b, c} with solutions {true, false, true}
         * give Total 3, Correct 2, and Incorrect showing only b.
         */
        public Displayable getForm(final String[] words, final boolean[] solutions) {
            unknown.deleteAll();
            int correct = 0;
            for (int i = 0; i < solutions.length; i++) {
                if (solutions[i]) {
                    correct++;
                } else {
                    unknown.append(words[i], VocabularyMIDlet.wordIcon);
                }
            }

            // With no incorrect words, the group is removed from index 2, which works because
            // total and passed always occupy 0 and 1. It is re-inserted at index 2 when a later
            // run has misses.
            if (unknown.size() == 0) {
                if (visible) {
                    form.delete(2);
                    visible = false;
                }
            } else {
                if (!visible) {
                    form.insert(2, unknown);
                    visible = true;
                }
            }

            // Concatenating with "" turns the counts into the text the StringItems need.
            total.setText("" + solutions.length);
            passed.setText("" + correct);

            return form;
        }

        public void commandAction(Command command, Displayable source) {
            if ( command == backCommand ) {
                currentDisplay.setCurrent( viewCategoryScreen.getForm(false) );
            }
        }
    }
}
