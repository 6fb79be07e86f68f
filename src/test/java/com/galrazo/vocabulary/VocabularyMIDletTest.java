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
}
