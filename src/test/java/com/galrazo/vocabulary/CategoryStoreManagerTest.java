package com.galrazo.vocabulary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

public class CategoryStoreManagerTest {

    @BeforeClass
    public static void startThePhone() throws Exception {
        // the record stores are the phone's, kept in memory here
        Phone.start("memory");
    }

    @Test
    public void updatesAndRemovalsMatchTheWordIgnoringCase() {
        CategoryStoreManager manager = new CategoryStoreManager();
        manager.createCategory("Animals");
        manager.createWord("Animals", "Dog");
        manager.createWord("Animals", "cat");
        manager.addNewTranslation("Animals", "DOG", "Hund");
        manager.addNewTranslation("Animals", "dog", "chien");
        manager.updateTranslation("Animals", "dOG", "HUND", "perro");
        assertArrayEquals(new String[] {"chien", "perro"}, manager.getTranslations("Animals", "Dog"));

        manager.updateWord("Animals", "DOG", "Hound");
        manager.removeTranslation("Animals", "hound", "CHIEN");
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
        assertNull(manager.getTranslations("Food", "Bread"));
    }
}
