package com.galrazo.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts VocabularyMIDlet in MicroEmulator's Headless host and works its screens as a
 * user at the phone does. Commands go through each screen's own CommandListener on the display's
 * event thread, and every call waits until the screens it set are shown.
 */
public class Phone {

    final MIDlet midlet;
    private final Display display;

    private Phone(MIDlet midlet) {
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);
    }

    /** Starts the MIDlet, loaded afresh by MicroEmulator's MIDlet class loader; rms is memory or file. */
    static Phone start(String rms) throws Exception {
        Headless.main(new String[] {"--quiet", "--rms", rms, VocabularyMIDlet.class.getName()});
        Phone phone = new Phone(MIDletBridge.getCurrentMIDlet());
        phone.onEventThread(null);
        return phone;
    }

    Displayable current() {
        return display.getCurrent();
    }

    String title() {
        return current().getTitle();
    }

    String ticker() {
        return current().getTicker().getString();
    }

    String alert() {
        assertTrue("an alert is shown", current() instanceof Alert);
        return ((Alert) current()).getString();
    }

    /** The labels of the current screen's commands. */
    Vector commands() throws Exception {
        Vector labels = new Vector();
        Vector commands = (Vector) invoke(current(), "getCommands");
        for (int i = 0; i < commands.size(); i++) {
            labels.addElement(((Command) commands.elementAt(i)).getLabel());
        }
        return labels;
    }

    /** The entries of the current list, or of the current form's choice group with that label. */
    Vector entries(String label) {
        Choice choice = null;
        if (current() instanceof List) {
            choice = (List) current();
        } else {
            Form form = (Form) current();
            for (int i = 0; i < form.size(); i++) {
                if (label.equals(form.get(i).getLabel())) {
                    choice = (Choice) form.get(i);
                }
            }
        }
        if (choice == null) {
            return null;
        }
        Vector result = new Vector();
        for (int i = 0; i < choice.size(); i++) {
            result.addElement(choice.getString(i));
        }
        return result;
    }

    Vector entries() {
        return entries(null);
    }

    /** The current form's first text field. */
    TextField field() {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof TextField) {
                return (TextField) form.get(i);
            }
        }
        fail("no text field on " + form.getTitle());
        return null;
    }

    void type(String text) {
        field().setString(text);
    }

    /** Highlights an entry of the current list. */
    void choose(String entry) {
        List list = (List) current();
        int index = entries().indexOf(entry);
        assertTrue(entry + " is listed", index >= 0);
        list.setSelectedIndex(index, true);
    }

    /** Presses the command labelled label on the current screen. */
    void press(String label) throws Exception {
        Vector commands = (Vector) invoke(current(), "getCommands");
        for (int i = 0; i < commands.size(); i++) {
            if (((Command) commands.elementAt(i)).getLabel().equals(label)) {
                fire((Command) commands.elementAt(i));
                return;
            }
        }
        fail("no command " + label + " on " + title() + ", only " + commands());
    }

    /** Chooses an entry of an IMPLICIT list, which fires its SELECT_COMMAND. */
    void select(String entry) throws Exception {
        choose(entry);
        fire(List.SELECT_COMMAND);
    }

    private void fire(final Command command) throws Exception {
        final Displayable screen = current();
        final CommandListener listener = (CommandListener) invoke(screen, "getCommandListener");
        assertNotNull(listener);
        onEventThread(new Runnable() {
            public void run() {
                listener.commandAction(command, screen);
            }
        });
    }

    /** Runs action on the event thread, then waits until the screens it set are current. */
    private void onEventThread(Runnable action) throws Exception {
        for (int pass = 0; pass < 2; pass++) {
            final Runnable step = pass == 0 ? action : null;
            final Throwable[] failure = new Throwable[1];
            final CountDownLatch done = new CountDownLatch(1);
            display.callSerially(new Runnable() {
                public void run() {
                    try {
                        if (step != null) {
                            step.run();
                        }
                    } catch (Throwable t) {
                        failure[0] = t;
                    }
                    done.countDown();
                }
            });
            assertTrue("the event thread answers", done.await(10, TimeUnit.SECONDS));
            if (MIDletBridge.getMIDletContext(midlet) == null) {
                // the MIDlet has ended and its display no longer serves events
                return;
            }
            if (failure[0] instanceof Exception) {
                throw (Exception) failure[0];
            } else if (failure[0] != null) {
                throw (Error) failure[0];
            }
        }
    }

    /** MicroEmulator keeps getCommands and getCommandListener package-private. */
    private static Object invoke(Displayable screen, String name) throws Exception {
        Method method = Displayable.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(screen);
    }

    void assertShows(String title, String ticker) {
        assertEquals(title, title());
        assertEquals(ticker, ticker());
    }
}
