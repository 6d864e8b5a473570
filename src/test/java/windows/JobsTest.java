/*
 * Drives the running application as a user would. It starts the main window, finds components by
 * type, text or panel title, changes them on the event dispatch thread and presses buttons, while
 * Dialogs answers and records any dialog they open. A click runs through onEdt inside messageOf,
 * so it returns the message of the dialog it raised, or null when none appeared. Tests first call
 * open, which sets frame, and closeAll disposes every window afterwards so that the next test
 * starts with none.
 */
package windows;

import static main.Dialogs.answer;
import static main.Dialogs.message;
import static main.Dialogs.messageOf;
import static main.Dialogs.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.uci.ics.jung.graph.Forest;
import edu.uci.ics.jung.visualization.BasicVisualizationServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import main.Node;
import main.StartApp;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test a job of ../shared/JOBS.md, through the real windows and their own components.
 */
public class JobsTest {
	/**
	 * Dialog texts that Calculate and Paint graph show without an analysis or with a variable
	 * lacking its value, compared verbatim.
	 */
	private static final String NOT_ANALYZED = "Please input and analyze a expression first";
	private static final String NO_VALUE = "Please input the value(s) for the variable(s).";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private JFrame frame;

	@After
	public void closeAll() {
		// Graph windows and dialogs are disposed too, so a later search for a showing frame cannot
		// find one left by an earlier test.
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	/** The main window, built and shown as StartApp does. */
	private void open() throws Exception {
		MainWindow.startApp();
		// Waiting for an empty task on the event dispatch thread lets whatever startApp queued
		// there run first.
		onEdt(() -> null);
		MainWindow.activate();
		frame = (JFrame) showing(f -> "Semantics".equals(f.getTitle()));
	}

	/**
	 * The first showing frame that passes test, or null when none does.
	 */
	private static Frame showing(Predicate<Frame> test) {
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing() && test.test(f)) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Searches depth first, each component before its children, and returns the first match, so
	 * component order decides which of several matches is found.
	 */
	private static <T extends Component> T find(Component c, Class<T> type, Predicate<T> test) {
		if (type.isInstance(c) && test.test(type.cast(c))) {
			return type.cast(c);
		}
		// A JMenu holds its items in its popup rather than as children, so getMenuComponents is
		// searched instead; other non-containers have no children.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			T found = find(child, type, test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static <T extends AbstractButton> T named(Component in, Class<T> type, String text) {
		return find(in, type, b -> text.equals(b.getText()));
	}

	private static String click(AbstractButton button) throws Exception {
		// onEdt waits until the click has been handled, and a modal dialog it opens blocks that
		// until Dialogs hides it, so the message is known when click returns.
		return messageOf(() -> onEdt(() -> {
			button.doClick();
			return null;
		}));
	}

	private String click(String button) throws Exception {
		return click(named(frame, JButton.class, button));
	}

	private JPanel panel(String title) {
		return find(frame, JPanel.class,
				p -> p.getBorder() instanceof TitledBorder && title.equals(((TitledBorder) p.getBorder()).getTitle()));
	}

	private String label(String panel) {
		return find(panel(panel), JLabel.class, l -> true).getText();
	}

	private JTextField expression() {
		return find(frame, JTextField.class, f -> true);
	}

	private JTable table() {
		return find(frame, JTable.class, t -> true);
	}

	private JComboBox<?> combo(String firstItem) {
		// Combo boxes are told apart by the text of their first item, such as "Base grammar" or
		// "Paint graph".
		return find(frame, JComboBox.class, c -> String.valueOf(c.getItemAt(0)).startsWith(firstItem));
	}

	private void type(String text) throws Exception {
		onEdt(() -> {
			expression().setText(text);
			return null;
		});
	}

	private void select(String combo, int index) throws Exception {
		onEdt(() -> {
			combo(combo).setSelectedIndex(index);
			return null;
		});
	}

	/** Types text into the editor of the Value cell of row, and leaves it there. */
	private void edit(int row, String text) {
		// Only the editor's field changes here, so the model keeps its old value until editing
		// stops.
		table().editCellAt(row, 1);
		((JTextField) table().getEditorComponent()).setText(text);
	}

	/** Types text into the Value cell of row, as the table's editor takes it; false if refused. */
	private boolean value(int row, String text) throws Exception {
		return onEdt(() -> {
			edit(row, text);
			// Returns false when the editor of the Integer column cannot convert the text; the
			// editor then stays open.
			return table().getCellEditor().stopCellEditing();
		});
	}

	private void analyze(String text) throws Exception {
		type(text);
		// A successful analysis opens no dialog, so the click must return null.
		assertNull(click("Analyze"));
	}

	@Test
	public void startShowsSplashThenMainWindow() throws Exception {
		long start = System.currentTimeMillis();
		Thread app = new Thread(() -> StartApp.main(new String[0]));
		app.start();
		Window splash = null;
		// Polls until a SplashWindow is showing, giving up after three seconds.
		while (splash == null && System.currentTimeMillis() - start < 3000) {
			for (Window w : Window.getWindows()) {
				if (w instanceof SplashWindow && w.isShowing()) {
					splash = w;
				}
			}
		}
		assertNotNull(splash);
		// While the splash is up, the main window is not yet showing.
		assertNull(showing(f -> "Semantics".equals(f.getTitle())));
		app.join();
		// StartApp.main returns no sooner than 4.5 seconds after the test began, and by then the
		// splash is disposed.
		assertTrue(System.currentTimeMillis() - start >= 4500);
		assertFalse(splash.isDisplayable());

		frame = (JFrame) showing(f -> "Semantics".equals(f.getTitle()));
		assertNotNull(frame.getIconImage());
		assertNotNull(named(frame, JMenu.class, "File"));
		assertNotNull(named(frame, JMenu.class, "?"));
		// Each panel is found by the title of its TitledBorder.
		for (String title : new String[] { "Analysis", "Postfix form", "Variables", "Result", "AST" }) {
			assertNotNull(title, panel(title));
		}
	}

	@Test
	public void operatorButtonsInsertAtTheCaret() throws Exception {
		open();
		type("ab");
		onEdt(() -> {
			expression().setCaretPosition(1);
			return null;
		});
		// Each button inserts its symbol at the caret and moves the caret past it: starting at 1
		// in "ab", three symbols leave it at 4.
		click("¬");
		click("≤");
		click("⋀");
		assertEquals("a¬≤⋀b", expression().getText());
		assertEquals(4, expression().getCaretPosition());

		// ⋁ belongs to the extended grammar, so its button is enabled only while the grammar combo
		// is at index 1.
		assertFalse(named(frame, JButton.class, "⋁").isEnabled());
		select("Base grammar", 1);
		click("⋁");
		assertEquals("a¬≤⋀⋁b", expression().getText());
		select("Base grammar", 0);
		assertFalse(named(frame, JButton.class, "⋁").isEnabled());
	}

	private static long displayableFrames() {
		// Counts only displayable frames, since Frame.getFrames also lists frames that have been
		// disposed.
		return Stream.of(Frame.getFrames()).filter(Frame::isDisplayable).count();
	}

	@Test
	public void analyzeShowsPostfixAndVariablesOrAnError() throws Exception {
		open();
		analyze("a+b*2");
		// Each postfix token in the label is followed by a space, the last one included.
		assertEquals("a b 2 * + ", label("Postfix form"));
		assertEquals(2, table().getRowCount());
		assertEquals("a", table().getValueAt(0, 0));
		assertEquals("b", table().getValueAt(1, 0));
		assertNull(table().getValueAt(0, 1));
		assertEquals("", label("Result"));

		long frames = displayableFrames();
		type("a+b*");
		assertEquals("Incorrect syntax. Please check it.", click("Analyze"));
		// A failed analysis clears the earlier postfix text and variable rows.
		assertEquals("", label("Postfix form"));
		assertEquals(0, table().getRowCount());
		// the error dialog leaves no hidden frame behind
		assertEquals(frames, displayableFrames());
	}

	@Test
	public void calculateAppliesTheTableValues() throws Exception {
		open();
		assertEquals(NOT_ANALYZED, click("Calculate"));
		analyze("x = 3 ⋀ y ≤ x");
		// Row 0 is x and row 1 is y, in the order the variables first appear.
		assertTrue(value(0, "3"));
		assertEquals(NO_VALUE, click("Calculate"));
		// Text that is not a whole number is refused by the editor and not stored.
		assertFalse(value(1, "abc"));
		assertTrue(value(1, "1"));
		assertNull(click("Calculate"));
		// x is 3 and 1≤3, so the result is true.
		assertEquals("true", label("Result"));
		// a value still in the editor is stored when a click on Calculate takes the focus
		onEdt(() -> {
			edit(0, "2");
			return null;
		});
		// Robot sends a real press and release at the button, with pauses between them, and
		// waitForIdle holds until the event queue has handled them.
		Point at = named(frame, JButton.class, "Calculate").getLocationOnScreen();
		Robot robot = new Robot();
		robot.mouseMove(at.x + 10, at.y + 10);
		robot.delay(200);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(100);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		// With x now 2, x=3 is false, so the result turns false.
		assertEquals("false", label("Result"));
		// and when the click leaves the focus in the table
		onEdt(() -> {
			edit(0, "3");
			return null;
		});
		// The editor still holds 3 when doClick runs, so Calculate itself has to take the edited
		// value.
		assertNull(click("Calculate"));
		assertEquals("true", label("Result"));
		// a value taken away again blanks the old result
		assertTrue(value(1, ""));
		assertEquals(NO_VALUE, click("Calculate"));
		// Once y is empty again, Calculate refuses and the Result label is blanked.
		assertEquals("", label("Result"));
	}

	/** The labels of the root, its left child, its right child and the right child's children. */
	@SuppressWarnings("unchecked")
	private static String[] labels(GraphWindow graph) {
		BasicVisualizationServer<Node, ?> vv = find(graph, BasicVisualizationServer.class, v -> true);
		// The forest holds one tree; its root is the expression's top operator.
		Node root = ((Forest<Node, ?>) vv.getGraphLayout().getGraph()).getTrees().iterator().next().getRoot();
		Node right = root.getRight();
		// The label transformer gives the text drawn for each vertex, in the order root, left,
		// right, right-left, right-right.
		return Stream.of(root, root.getLeft(), right, right.getLeft(), right.getRight())
				.map(vv.getRenderContext().getVertexLabelTransformer()::transform).toArray(String[]::new);
	}

	private GraphWindow paint(int mode) throws Exception {
		select("Paint graph", mode);
		assertNull(click("Paint graph"));
		return (GraphWindow) showing(f -> f instanceof GraphWindow);
	}

	@Test
	public void paintGraphShowsTheTreeInTheChosenMode() throws Exception {
		open();
		assertEquals(NOT_ANALYZED, click("Paint graph"));
		analyze("a+b*2");
		// Painting is refused while a variable has no value.
		assertEquals(NO_VALUE, click("Paint graph"));

		GraphWindow names = paint(1);
		assertEquals("a+b*2", names.getTitle());
		assertArrayEquals(new String[] { "+", "a", "*", "b", "2" }, labels(names));
		names.dispose();

		value(0, "3");
		onEdt(() -> {
			// Row 1 is left open in the editor, so painting has to take a value that is still
			// being edited.
			edit(1, "4");
			return null;
		});
		GraphWindow values = paint(0);
		// Mode 0 puts values in place of names, while constants and operators keep their own text.
		assertArrayEquals(new String[] { "+", "3", "*", "4", "2" }, labels(values));
		values.dispose();
		assertArrayEquals(new String[] { "+", "a:3", "*", "b:4", "2" }, labels(paint(2)));
	}

	/** Chooses file in the chooser of File > Save; the message of the error dialog, or null. */
	private static String save(GraphWindow graph, File file) throws Exception {
		AtomicReference<String> error = new AtomicReference<>();
		// A dialog holding a JFileChooser gets the file and is approved; any other dialog is taken
		// as the error message and recorded.
		answer(dialog -> {
			JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
			if (chooser == null) {
				error.set(message(dialog));
			} else {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		}, () -> onEdt(() -> {
			named(graph, JMenuItem.class, "Save").doClick();
			return null;
		}));
		return error.get();
	}

	@Test
	public void saveWritesThePdfAndCloseHidesTheWindow() throws Exception {
		open();
		analyze("a+b*2");
		GraphWindow graph = paint(1);
		// The chooser is given "tree" and the file is read back as tree.pdf, so the save adds the
		// extension.
		assertNull(save(graph, new File(folder.getRoot(), "tree")));

		byte[] pdf = Files.readAllBytes(new File(folder.getRoot(), "tree.pdf").toPath());
		// A PDF file begins with the bytes %PDF.
		assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));
		// a folder that is not there: the user is told, and the tree gets its colours back
		String error = save(graph, new File(folder.getRoot(), "missing/tree"));
		assertTrue(error, error.startsWith("The graph could not be saved."));
		// An alpha of 255 on the viewer's background is the check that the colours were restored.
		assertEquals(255, find(graph, BasicVisualizationServer.class, v -> true).getBackground().getAlpha());
		click(named(graph, JMenuItem.class, "Close window"));
		// Close window hides the graph window, so visibility is what is checked.
		assertFalse(graph.isVisible());
	}

	@Test
	public void clearAndEditsDropTheAnalysis() throws Exception {
		open();
		analyze("a+1");
		value(0, "2");
		click("Calculate");
		click("Clear");
		assertEquals("", expression().getText());
		assertEquals("", label("Postfix form"));
		assertEquals("", label("Result"));
		assertEquals(0, table().getRowCount());

		analyze("a+1");
		// Editing the text after Analyze drops the analysis, and so does changing the grammar.
		type("a+2");
		assertEquals(NOT_ANALYZED, click("Calculate"));
		analyze("a+1");
		select("Base grammar", 1);
		assertEquals(NOT_ANALYZED, click("Paint graph"));
	}

	@Test
	public void aboutShowsTheProgramInformation() throws Exception {
		open();
		String about = click(named(frame, JMenuItem.class, "About"));
		// About opens a dialog whose message begins with the program description.
		assertTrue(about, about.startsWith("Software tool for subject needs"));
	}
}
