/*
 * Drives CategoryStoreManager against MicroEmulator's file record stores kept under a temporary
 * home directory. startThePhone points user.home there and starts the MIDlet once, before any test
 * runs. The tests share that home and its stores, so each one works in its own category. They
 * check that updates and removals find words and translations ignoring case, that getTranslations
 * gives null for a word it doesn't find, and that a category store that failed to open is tried
 * again on its next use.
 */
package com.galrazo.vocabulary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CategoryStoreManagerTest {

    /**
     * One folder serves the whole class. As a class rule it exists before startThePhone runs and
     * is deleted after the last test.
     */
    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    @BeforeClass
    public static void startThePhone() throws Exception {
        // the record stores are the phone's, kept in files under a temporary home here
        System.setProperty("user.home", home.getRoot().getPath());
        // The file record stores the manager opens below are created under the temporary home set
        // just above.
        Phone.start("file");
    }

    @Test
    public void updatesAndRemovalsMatchTheWordIgnoringCase() {
        CategoryStoreManager manager = new CategoryStoreManager();
        manager.createCategory("Animals");
        manager.createWord("Animals", "Dog");
        manager.createWord("Animals", "cat");
        manager.addNewTranslation("Animals", "DOG", "Hund");
        manager.addNewTranslation("Animals", "dog", "chien");
        // "dOG" finds the word "Dog" and "HUND" finds "Hund". The result lists "chien" before
        // "perro", so the replacement is placed after the remaining translations rather than in
        // the old one's slot.
        manager.updateTranslation("Animals", "dOG", "HUND", "perro");
        assertArrayEquals(new String[] {"chien", "perro"}, manager.getTranslations("Animals", "Dog"));
        try {
            manager.updateTranslation("Animals", "dog", "chien", " ");
            fail("a blank translation was taken");
        } catch (IllegalArgumentException expected) {
        }
        // The translations are unchanged after the rejected update, so a blank replacement is
        // refused before "chien" is taken away.
        assertArrayEquals(new String[] {"chien", "perro"}, manager.getTranslations("Animals", "Dog"));

        manager.updateWord("Animals", "DOG", "Hound");
        manager.removeTranslation("Animals", "hound", "CHIEN");
        // The rename to "Hound" kept the word's translations; "hound" and "CHIEN" still match
        // ignoring case.
        assertArrayEquals(new String[] {"perro"}, manager.getTranslations("Animals", "Hound"));
        manager.removeWord("Animals", "HOUND");
        assertArrayEquals(new String[] {"cat"}, manager.getWords("Animals"));
    }

    @Test
    public void getTranslationsOfAnAbsentWordIsNull() {
        CategoryStoreManager manager = new CategoryStoreManager();
        manager.createCategory("Food");
        manager.createWord("Food", "bread");
        assertNull(manager.getTranslations("Food", "milk"));
        // Unlike the updates above, the lookup here misses "bread" when asked for "Bread", so
        // getTranslations matches the word's case exactly.
        assertNull(manager.getTranslations("Food", "Bread"));
    }

    @Test
    public void aStoreThatFailedToOpenIsOpenedAgainWhenNextUsed() throws Exception {
        // a folder in the place of its file keeps the record store from opening
        File blocked = new File(home.getRoot(), ".microemulator/suite-null/Words.rs");
        assertTrue(blocked.mkdirs());
        CategoryStoreManager manager = new CategoryStoreManager();
        manager.createCategory("Words");
        // createCategory throws nothing on the failure; the category simply doesn't appear among
        // the categories.
        assertFalse(Arrays.asList(manager.getCategories()).contains("Words"));
        // This call also throws nothing, and the assertion at the end shows it added no word.
        manager.createWord("Words", "dog");

        assertTrue(blocked.delete());
        // With the directory gone, the manager opens the store afresh. The word list then holds a
        // single "dog", the one added here.
        manager.createWord("Words", "dog");
        assertArrayEquals(new String[] {"dog"}, manager.getWords("Words"));
    }
}
