/*
 * Checks CategoryStoreEntry without any record store. It tests that a word and its translations
 * survive a round trip through toByteArray and parse. It tests that translations are matched
 * ignoring case when added or removed. It tests that null, empty or whitespace-only text is
 * refused with IllegalArgumentException.
 */
package com.galrazo.vocabulary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CategoryStoreEntryTest {

    @Test
    public void parseReadsBackWhatToByteArrayWrote() {
        CategoryStoreEntry entry = new CategoryStoreEntry();
        entry.setWord("dog");
        entry.addTranslation("Hund");
        entry.addTranslation("chien");

        // A second, fresh entry parses the bytes, so the word and both translations must come from
        // the byte array alone, with "Hund" still before "chien".
        CategoryStoreEntry read = new CategoryStoreEntry();
        read.parse(entry.toByteArray());
        assertEquals("dog", read.getWord());
        assertArrayEquals(new String[] {"Hund", "chien"}, read.getTranslations());
    }

    @Test
    public void translationsAreAddedAndRemovedIgnoringCase() {
        CategoryStoreEntry entry = new CategoryStoreEntry();
        assertTrue(entry.addTranslation("Hund"));
        // "hund" differs from "Hund" only in case, so it counts as already present and adding it
        // returns false.
        assertFalse(entry.addTranslation("hund"));
        assertTrue(entry.addTranslation("chien"));
        // "HUND" removes the stored "Hund". The next removal returns false because nothing
        // matching is left, which leaves only "chien".
        assertTrue(entry.removeTranslation("HUND"));
        assertFalse(entry.removeTranslation("Hund"));
        assertArrayEquals(new String[] {"chien"}, entry.getTranslations());
    }

    @Test
    public void blankWordsAndTranslationsAreRejected() {
        CategoryStoreEntry entry = new CategoryStoreEntry();
        // The whitespace-only string is rejected like null and "", so blankness is judged after
        // spaces are set aside, not by length.
        String[] blanks = {null, "", "  "};
        for (int i = 0; i < blanks.length; i++) {
            try {
                entry.setWord(blanks[i]);
                fail("word " + blanks[i]);
            } catch (IllegalArgumentException expected) {
            }
            try {
                entry.addTranslation(blanks[i]);
                fail("translation " + blanks[i]);
            } catch (IllegalArgumentException expected) {
            }
            try {
                entry.removeTranslation(blanks[i]);
                fail("removed translation " + blanks[i]);
            } catch (IllegalArgumentException expected) {
            }
        }
        // Every setWord call above threw, and the word is still the empty string a new entry
        // starts with, so a rejected setWord leaves the word unchanged.
        assertEquals("", entry.getWord());
    }
}
