package com.galrazo.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class VocabularyMIDletTest {

    private static final String COPYRIGHT = "Author: Alice Example, Programmer: Bob Example";

    @Test
    public void startShowsTheVocabularyScreenAndExitEndsTheMidlet() throws Exception {
        Phone phone = Phone.start("memory");
        phone.assertShows("Vocabulary", COPYRIGHT);
        assertEquals(Arrays.asList("Exit", "Categories"), phone.commands());

        phone.press("Exit");
        assertNull("notifyDestroyed ended the MIDlet", MIDletBridge.getMIDletContext(phone.midlet));
        Field manager = phone.midlet.getClass().getDeclaredField("categoryManager");
        manager.setAccessible(true);
        assertNull("destroyApp released the store manager", manager.get(null));
    }

    @Test
    public void testsOfACategoryWithoutWordsAlertAndReturnToTheCategories() throws Exception {
        Phone phone = Phone.start("memory");
        phone.press("Categories");
        addCategory(phone, "Empty");
        String[] tests = {"Test W2T", "Test T2W"};
        for (int i = 0; i < tests.length; i++) {
            phone.press(tests[i]);
            assertEquals("No defined words in this category!", phone.alert());
            phone.press("OK");
            phone.assertShows("Defined categories", COPYRIGHT);
        }
    }

    private static void addCategory(Phone phone, String name) throws Exception {
        phone.press("New");
        phone.assertShows("New Category", COPYRIGHT);
        phone.type(name);
        phone.press("OK");
    }
}
