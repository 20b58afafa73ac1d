package hu.quanozo.xbmc.scraper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/** Finds and works the editor's components the way a user would, on the event thread. */
public final class Gui {

    private Gui() {
    }

    public static <T> T edt(Callable<T> task) throws Exception {
        Object[] result = new Object[1];
        EventQueue.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    public interface Task {
        void run() throws Exception;
    }

    public static void run(Task task) throws Exception {
        edt(() -> {
            task.run();
            return null;
        });
    }

    /** The first component of the type under root (menus included) that the test accepts. */
    static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
            : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
        for (Component c : children) {
            T found = find(c, type, test);
            if (null != found) {
                return found;
            }
        }
        return null;
    }

    static <T extends Component> T named(Component root, Class<T> type, String name) {
        return find(root, type, c -> name.equals(c.getName()));
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** Clicks later, so that a modal dialog the click opens does not block the test. */
    static void clickLater(AbstractButton button) {
        EventQueue.invokeLater(button::doClick);
    }

    /** Waits for a shown dialog that holds a component of the type. */
    static Window waitFor(Class<? extends Component> holding) throws Exception {
        return waitFor(win -> win instanceof Dialog && null != find(win, holding, c -> true));
    }

    public static Window waitFor(Predicate<Window> test) throws Exception {
        for (int i = 0; i < 100; i++) {
            Window w = edt(() -> {
                for (Window win : Window.getWindows()) {
                    if (win.isShowing() && test.test(win)) {
                        return win;
                    }
                }
                return null;
            });
            if (null != w) {
                return w;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no such window");
    }

    /** Picks the file in the file chooser dialog that is open. */
    static void choose(File file) throws Exception {
        Window w = waitFor(JFileChooser.class);
        run(() -> {
            JFileChooser chooser = find(w, JFileChooser.class, c -> true);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Types the text into the input dialog that is open, and presses OK. */
    static void answer(String text) throws Exception {
        Window w = waitFor(JTextField.class);
        run(() -> {
            find(w, JTextField.class, c -> true).setText(text);
            find(w, JButton.class, b -> "OK".equals(b.getText())).doClick();
        });
    }

    /** Presses OK in the message dialog that is open. */
    static void ok() throws Exception {
        Window w = waitFor(JOptionPane.class);
        run(() -> find(w, JButton.class, b -> "OK".equals(b.getText())).doClick());
    }

    static void idle() throws Exception {
        run(() -> { });
    }
}
