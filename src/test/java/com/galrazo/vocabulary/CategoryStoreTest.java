/*
 * Exercises CategoryStore directly on MicroEmulator's in-memory record stores. It checks that a
 * second instance opened on the same name reads back the entries, their ids and translations as
 * the first left them. It also checks that destroy closes the store but keeps its record store,
 * while remove deletes it. After either call the object refuses further use with
 * IllegalStateException.
 */
package com.galrazo.vocabulary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;

public class CategoryStoreTest {

    @BeforeClass
    public static void startThePhone() throws Exception {
        // the record stores are the phone's, kept in memory here
        Phone.start("memory");
    }

    @Test
    public void initReadsBackTheEntriesOfTheRecordStore() throws Exception {
        CategoryStore store = new CategoryStore();
        store.init("Animals");
        store.addEntry(entry("dog", "Hund"));
        CategoryStoreEntry cat = entry("cat", "Katze");
        store.addEntry(cat);
        cat.addTranslation("chat");
        // cat was changed after addEntry stored it, so only setEntry can carry "chat" into the
        // record store.
        store.setEntry(cat);
        // Element 0 is dog, added first, so only cat should remain for the reader.
        store.removeEntry((CategoryStoreEntry) store.getEntries().elementAt(0));

        CategoryStore read = new CategoryStore();
        read.init("Animals");
        Vector entries = read.getEntries();
        assertEquals(1, entries.size());
        CategoryStoreEntry entry = (CategoryStoreEntry) entries.elementAt(0);
        assertEquals("cat", entry.getWord());
        // The id that addEntry gave cat is the one read back, so ids identify records across
        // instances.
        assertEquals(cat.getId(), entry.getId());
        assertArrayEquals(new String[] {"Katze", "chat"}, entry.getTranslations());
    }

    @Test
    public void destroyAndRemoveEndTheStore() throws Exception {
        CategoryStore destroyed = new CategoryStore();
        destroyed.init("Food");
        destroyed.destroy();
        assertIllegalState(destroyed);
        // Opening with create false succeeds, so destroy kept the record store; closing it again
        // balances this open.
        RecordStore.openRecordStore("Food", false).closeRecordStore();

        CategoryStore removed = new CategoryStore();
        removed.init("Food");
        removed.remove();
        assertIllegalState(removed);
        try {
            // With create false, a store that remove deleted can only throw
            // RecordStoreNotFoundException here.
            RecordStore.openRecordStore("Food", false);
            fail("remove left the record store");
        } catch (RecordStoreNotFoundException expected) {
        }
    }

    /**
     * Checks both reading and writing, so the store rejects each kind of call after destroy or
     * remove.
     */
    private static void assertIllegalState(CategoryStore store) throws Exception {
        try {
            store.getEntries();
            fail("getEntries after destroy");
        } catch (IllegalStateException expected) {
        }
        try {
            store.addEntry(entry("dog", "Hund"));
            fail("addEntry after destroy");
        } catch (IllegalStateException expected) {
        }
    }

    /**
     * Builds a word with one translation, ready to add to a store.
     */
    private static CategoryStoreEntry entry(String word, String translation) {
        CategoryStoreEntry entry = new CategoryStoreEntry();
        entry.setWord(word);
        entry.addTranslation(translation);
        return entry;
    }
}
