/*
 * Builds and runs a single Swing window where a logical expression is typed, turned into postfix
 * tokens by Analyzer, and its variables are listed in an editable table. From there the expression
 * can be evaluated or drawn as a tree. Any edit to the text, or a grammar change after an
 * analysis, calls updateData. updateData drops the shared analyzer and linkedListPostfix, so
 * Analyze must run again before Calculate or Paint graph do anything. Calculate and Paint graph
 * both copy table values into the stored tokens through Utils.setVariablesValues and keep the
 * returned list. startApp must have built the window before activate can show it.
 */
package windows;

import edu.uci.ics.jung.graph.Forest;
import edu.uci.ics.jung.visualization.BasicVisualizationServer;

import exceptions.SemanticsException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import main.Analyzer;
import main.Edge;
import main.Node;
import main.TableModel;
import main.Token;
import main.Utils;

/**
 * Widgets and analysis state are instance fields so the inner Action classes can read and replace
 * them directly.
 */
public class MainWindow {

	/**
	 * Set by the task that startApp queues on the event thread. activate reads it, so it is null
	 * until that task has run.
	 */
	private static MainWindow window;

	private JFrame frameSemantica;
	/**
	 * Holds the source expression. Each change to its document resets the analysis through
	 * updateData.
	 */
	private JTextField inputTextField;
	private JTable table;
	/**
	 * This is replaced, never edited in place, whenever the variable list changes. The table is
	 * given the same object each time, so Calculate and Paint graph read the values the user sees.
	 */
	private TableModel model;
	private JLabel labelPostfix;
	private JLabel labelResult;
	/**
	 * Its selected index is the paint mode handed to GraphWindow.
	 */
	private JComboBox comboBoxPaintGraph;
	private JComboBox comboBoxTypeOfGrammar;

	/**
	 * Each Action carries its button or menu text and tooltip. setAction makes a button show the
	 * Action's NAME instead of the text given to its constructor.
	 */
	private final Action inputNegation = new InputNegationAction();
	private final Action inputLEQ = new InputLEQAction();
	private final Action inputConjunction = new InputConjunctionAction();
	private final Action inputDisjunction = new InputDisjunctionAction();
	private final Action clear = new ClearAction();
	private final Action analyze = new AnalyzeAction();
	private final Action calculate = new CalculateAction();
	private final Action paintGraph = new PaintGraphAction();
	private final Action exit = new ExitAction();
	private final Action about = new AboutAction();

	private Analyzer analyzer;
	/**
	 * Postfix tokens from the last Analyze, later replaced by the list that
	 * Utils.setVariablesValues returns. Null means there is no current analysis.
	 */
	private LinkedList<Token> linkedListPostfix;
	private BasicVisualizationServer<Node, Edge> vv;
	/**
	 * Variable rows from Utils.getAllVariables for the last analysis. When it returns null, the
	 * table gets an empty model instead.
	 */
	private Object[][] vars;
	/**
	 * Rebuilt on each Paint graph run from linkedListPostfix. forest wraps this tree for
	 * GraphWindow.
	 */
	private Node tree;
	private Forest<Node, Edge> forest;

	/**
	 * Shows the frame that initialize built hidden. It needs window to be set already by the task
	 * that startApp queued.
	 */
	public static void activate() {
		window.frameSemantica.setVisible(true);
	}

	/**
	 * Create the main window on the event dispatch thread.
	 */
	public static void startApp() {
		// The window is built inside invokeLater so every Swing component is created on the event
		// dispatch thread. An exception from the constructor is only printed, and window keeps its
		// previous value.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					window = new MainWindow();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public MainWindow() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		// The frame is built top to bottom: menu bar first, then five titled panels stacked in the
		// order Analysis, Postfix form, Variables, Result, AST.
		frameSemantica = new JFrame();
		frameSemantica.setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("/images/Icon_FEI.png")));
		frameSemantica.setResizable(false);
		frameSemantica.setTitle("Semantics");
		frameSemantica.setBounds(100, 100, 500, 600);
		// Closing the frame ends the whole process, just like the Exit menu item's System.exit(0).
		frameSemantica.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// The menu items take their visible text from the exit and about Actions, not from the
		// strings passed to JMenuItem.
		JMenuBar mainMenu = new JMenuBar();
		frameSemantica.setJMenuBar(mainMenu);

		JMenu mFile = new JMenu("File");
		mainMenu.add(mFile);

		JMenuItem miExit = new JMenuItem("Exit");
		miExit.setAction(exit);
		mFile.add(miExit);

		JMenu mHelp = new JMenu("?");
		mainMenu.add(mHelp);

		JMenuItem miAbout = new JMenuItem("About");
		miAbout.setAction(about);
		mHelp.add(miAbout);

		JPanel panel = new JPanel();
		frameSemantica.getContentPane().add(panel, BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		JPanel panel_Analysis = new JPanel();
		Border analysysBorder = BorderFactory.createTitledBorder("Analysis");

		// Y_AXIS stacks the panels below in the order they are added.
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		panel_Analysis.setBorder(analysysBorder);
		panel.add(panel_Analysis);

		JLabel lblExpression = new JLabel("Expression:");

		inputTextField = new JTextField();
		inputTextField.setColumns(10);

		// setText also fires these events, so the operator buttons and clearData reset the
		// analysis too.
		inputTextField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				updateData();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateData();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				updateData();
			}
		});

		JButton btnNegation = new JButton("¬");
		btnNegation.setAction(inputNegation);

		JButton btnLEQ = new JButton("≤");
		btnLEQ.setAction(inputLEQ);

		JButton btnConjunction = new JButton("⋀");
		btnConjunction.setAction(inputConjunction);

		JButton btnDisjunction = new JButton("⋁");
		btnDisjunction.setAction(inputDisjunction);
		// Disabled at start because the grammar box starts at index 0, the base grammar. The
		// listener below switches it.
		btnDisjunction.setEnabled(false);

		comboBoxTypeOfGrammar = new JComboBox();
		comboBoxTypeOfGrammar.addItem("Base grammar");
		comboBoxTypeOfGrammar.addItem("Extended grammar");

		comboBoxTypeOfGrammar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Index 1 is "Extended grammar", the only grammar offering ⋁. The same selected
				// index is passed to Analyzer as the grammar type, so the item order above must
				// match what Analyzer expects.
				if (comboBoxTypeOfGrammar.getSelectedIndex() == 1) {
					btnDisjunction.setEnabled(true);
				} else {
					btnDisjunction.setEnabled(false);
				}

				// The null check skips the reset when nothing has been analyzed, so switching
				// grammar before Analyze leaves the labels and table as they are.
				if (analyzer != null) {
					updateData();
				}

				// Focus returns to the text field so typing can continue after picking a grammar.
				inputTextField.requestFocus();
			}
		});

		JButton btnClear = new JButton("Clear");
		btnClear.setAction(clear);

		JButton btnAnalize = new JButton("Analize");
		btnAnalize.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
			}
		});
		// The Action supplies the button text, so it shows "Analyze" rather than the text passed
		// to the constructor.
		btnAnalize.setAction(analyze);

		// The vertical group gives three rows: label and field, then the grammar box with the four
		// operator buttons and Clear, then Analyze. Horizontally only the field and the gap before
		// Clear may grow.
		GroupLayout gl_panel_Analysis = new GroupLayout(panel_Analysis);
		gl_panel_Analysis.setHorizontalGroup(//
				gl_panel_Analysis.createParallelGroup(Alignment.LEADING)//
						.addGroup(Alignment.TRAILING, gl_panel_Analysis.createSequentialGroup()//
								.addGroup(gl_panel_Analysis.createParallelGroup(Alignment.TRAILING)//
										.addGroup(gl_panel_Analysis.createSequentialGroup()//
												.addContainerGap()//
												.addComponent(btnAnalize, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE))//
										.addGroup(gl_panel_Analysis.createSequentialGroup()//
												.addGap(10)//
												.addGroup(gl_panel_Analysis.createParallelGroup(Alignment.LEADING)//
														.addGroup(gl_panel_Analysis.createSequentialGroup()//
																.addComponent(lblExpression)//
																.addGap(6)//
																.addComponent(inputTextField, GroupLayout.DEFAULT_SIZE, 384, Short.MAX_VALUE))//
														.addGroup(gl_panel_Analysis.createSequentialGroup()//
																.addPreferredGap(ComponentPlacement.RELATED)//
																.addComponent(comboBoxTypeOfGrammar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)//
																.addGap(18)//
																.addComponent(btnNegation)//
																.addPreferredGap(ComponentPlacement.RELATED)//
																.addComponent(btnLEQ)//
																.addPreferredGap(ComponentPlacement.RELATED)//
																.addComponent(btnConjunction)//
																.addPreferredGap(ComponentPlacement.RELATED)//
																.addComponent(btnDisjunction)//
																.addPreferredGap(ComponentPlacement.RELATED, 73, Short.MAX_VALUE)//
																.addComponent(btnClear)))))//
								.addContainerGap())//
		);
		gl_panel_Analysis.setVerticalGroup(//
				gl_panel_Analysis.createParallelGroup(Alignment.LEADING)//
						.addGroup(gl_panel_Analysis.createSequentialGroup()//
								.addGroup(gl_panel_Analysis.createParallelGroup(Alignment.LEADING)//
										.addGroup(gl_panel_Analysis.createSequentialGroup()//
												.addGap(9)//
												.addComponent(lblExpression))//
										.addGroup(gl_panel_Analysis.createSequentialGroup()//
												.addGap(6)//
												.addComponent(inputTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))//
								.addPreferredGap(ComponentPlacement.UNRELATED)//
								.addGroup(gl_panel_Analysis.createParallelGroup(Alignment.LEADING)//
										.addGroup(gl_panel_Analysis.createParallelGroup(Alignment.BASELINE)//
												.addComponent(comboBoxTypeOfGrammar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)//
												.addComponent(btnNegation)//
												.addComponent(btnLEQ)//
												.addComponent(btnConjunction)//
												.addComponent(btnDisjunction))//
										.addComponent(btnClear))//
								.addPreferredGap(ComponentPlacement.RELATED)//
								.addComponent(btnAnalize)//
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)//
		));
		panel_Analysis.setLayout(gl_panel_Analysis);

		JPanel panel_Postfix = new JPanel();
		Border postfixBorder = BorderFactory.createTitledBorder("Postfix form");
		panel_Postfix.setBorder(postfixBorder);
		panel.add(panel_Postfix);

		labelPostfix = new JLabel("");
		// A long postfix string scrolls sideways rather than widening the non-resizable frame. The
		// vertical bar is never shown for this one-line label.
		JScrollPane scrollPanePostfix = new JScrollPane(labelPostfix, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		labelPostfix.setHorizontalAlignment(SwingConstants.CENTER);
		GroupLayout gl_panel_Postfix = new GroupLayout(panel_Postfix);
		gl_panel_Postfix.setHorizontalGroup(//
				gl_panel_Postfix.createParallelGroup(Alignment.LEADING)//
						.addGroup(gl_panel_Postfix.createSequentialGroup()//
								.addContainerGap()//
								.addComponent(scrollPanePostfix, GroupLayout.DEFAULT_SIZE, 442, Short.MAX_VALUE)//
								.addContainerGap()//
		));
		gl_panel_Postfix.setVerticalGroup(//
				gl_panel_Postfix.createParallelGroup(Alignment.LEADING)//
						.addGroup(gl_panel_Postfix.createSequentialGroup()//
								.addContainerGap()//
								.addComponent(scrollPanePostfix, GroupLayout.DEFAULT_SIZE, 48, Short.MAX_VALUE)//
								.addContainerGap()//
		));
		panel_Postfix.setLayout(gl_panel_Postfix);
		panel_Postfix.add(scrollPanePostfix);

		JPanel panel_Variables = new JPanel();
		Border variablesBorder = BorderFactory.createTitledBorder("Variables");
		panel_Variables.setBorder(variablesBorder);
		panel.add(panel_Variables);

		table = new JTable(model);
		table.setBorder(UIManager.getBorder("TextField.border"));
		// A value still being typed is stored when focus moves on, e.g. to the Calculate button.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		// TableModel(null) is the empty table shown before any analysis. clearData, updateData and
		// AnalyzeAction use the same call when there are no variables.
		model = new TableModel(null);
		table.setModel(model);

		panel_Variables.add(table);
		JScrollPane scrollPaneTable = new JScrollPane(table);
		table.setVisible(true);

		JButton btnCalculate = new JButton("Calculate");
		btnCalculate.setAction(calculate);
		GroupLayout gl_panel_Variables = new GroupLayout(panel_Variables);

		// The table's scroll pane is fixed at 312 wide next to Calculate, and only its height may
		// grow.
		gl_panel_Variables.setHorizontalGroup(gl_panel_Variables.createParallelGroup(Alignment.LEADING)//
				.addGroup(gl_panel_Variables.createSequentialGroup()//
						.addContainerGap()//
						.addComponent(scrollPaneTable, GroupLayout.PREFERRED_SIZE, 312, GroupLayout.PREFERRED_SIZE)//
						.addGap(18)//
						.addComponent(btnCalculate, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)//
						.addContainerGap()//
		));
		gl_panel_Variables.setVerticalGroup(gl_panel_Variables.createParallelGroup(Alignment.TRAILING)//
				.addGroup(gl_panel_Variables.createSequentialGroup()//
						.addContainerGap()//
						.addGroup(gl_panel_Variables.createParallelGroup(Alignment.TRAILING)//
								.addComponent(scrollPaneTable, GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE)//
								.addComponent(btnCalculate))//
						.addContainerGap()//
		));
		panel_Variables.setLayout(gl_panel_Variables);

		JPanel panel_Result = new JPanel();
		Border resultBorder = BorderFactory.createTitledBorder("Result");
		panel_Result.setBorder(resultBorder);
		panel.add(panel_Result);
		// Shows the last calculated value. It is blanked by every Analyze, failed Calculate, edit
		// or Clear.
		labelResult = new JLabel("");
		labelResult.setHorizontalAlignment(SwingConstants.CENTER);
		GroupLayout gl_panel_Result = new GroupLayout(panel_Result);
		gl_panel_Result.setHorizontalGroup(//
				gl_panel_Result.createParallelGroup(Alignment.LEADING)//
						.addGroup(gl_panel_Result.createSequentialGroup()//
								.addContainerGap()//
								.addComponent(labelResult, GroupLayout.DEFAULT_SIZE, 442, Short.MAX_VALUE)//
								.addContainerGap()//
		));
		gl_panel_Result.setVerticalGroup(//
				gl_panel_Result.createParallelGroup(Alignment.LEADING)//
						.addGroup(gl_panel_Result.createSequentialGroup()//
								.addContainerGap()//
								.addComponent(labelResult, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)//
								.addContainerGap()//
		));
		panel_Result.setLayout(gl_panel_Result);

		JPanel panel_AST = new JPanel();
		Border astBorder = BorderFactory.createTitledBorder("AST");
		panel_AST.setBorder(astBorder);
		panel.add(panel_AST);

		comboBoxPaintGraph = new JComboBox();
		// The item order is the mode index: 0 values only, 1 names only, 2 names and values.
		comboBoxPaintGraph.addItem("Paint graph (with variables values only)");
		comboBoxPaintGraph.addItem("Paint graph (with variables names only)");
		comboBoxPaintGraph.addItem("Paint graph (with variables names and values)");

		JButton btnPaintGraph = new JButton("Paint graph");
		btnPaintGraph.setAction(paintGraph);
		GroupLayout gl_panel_AST = new GroupLayout(panel_AST);
		gl_panel_AST.setHorizontalGroup(//
				gl_panel_AST.createParallelGroup(Alignment.TRAILING)//
						.addGroup(Alignment.LEADING, gl_panel_AST.createSequentialGroup()//
								.addContainerGap()//
								.addComponent(comboBoxPaintGraph, GroupLayout.PREFERRED_SIZE, 314, GroupLayout.PREFERRED_SIZE)//
								.addGap(18)//
								.addComponent(btnPaintGraph, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)//
								.addContainerGap()//
				));
		gl_panel_AST.setVerticalGroup(//
				gl_panel_AST.createParallelGroup(Alignment.TRAILING)//
						.addGroup(gl_panel_AST.createSequentialGroup()//
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)//
								.addGroup(gl_panel_AST.createParallelGroup(Alignment.BASELINE)//
										.addComponent(btnPaintGraph)//
										.addComponent(comboBoxPaintGraph, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))//
								.addContainerGap()//
				));
		panel_AST.setLayout(gl_panel_AST);

		// This keeps the 500x600 size and position set at the start of initialize, and makes that
		// size the minimum as well.
		frameSemantica.setBounds(100, 100, frameSemantica.getWidth(), frameSemantica.getHeight());
		frameSemantica.setMinimumSize(new Dimension(frameSemantica.getWidth(), frameSemantica.getHeight()));

	}

	/**
	 * Inserts ¬ at the caret and puts the caret just after it. Because setText fires the document
	 * listener, the current analysis is dropped.
	 */
	private class InputNegationAction extends AbstractAction {
		public InputNegationAction() {
			putValue(NAME, "¬");
			putValue(SHORT_DESCRIPTION, "Press this button to input ¬");
		}

		public void actionPerformed(ActionEvent e) {
			// The caret is read before setText because replacing the text can move it. For
			// example, "ab" with the caret at 1 becomes "a¬b", and the caret is set back to 2.
			int currentCaretPosition = inputTextField.getCaretPosition();

			inputTextField.setText(inputOperator(inputTextField.getText(), currentCaretPosition, '¬'));
			inputTextField.setCaretPosition(currentCaretPosition + 1);
			inputTextField.requestFocus();
		}
	}

	/**
	 * Same caret insertion as for ¬, with ≤. The +1 holds because the operator is a single char.
	 */
	private class InputLEQAction extends AbstractAction {
		public InputLEQAction() {
			putValue(NAME, "≤");
			putValue(SHORT_DESCRIPTION, "Press this button to input ≤");
		}

		public void actionPerformed(ActionEvent e) {
			int currentCaretPosition = inputTextField.getCaretPosition();

			inputTextField.setText(inputOperator(inputTextField.getText(), currentCaretPosition, '≤'));
			inputTextField.setCaretPosition(currentCaretPosition + 1);
			inputTextField.requestFocus();
		}
	}

	/**
	 * Same caret insertion as for ¬, with ⋀.
	 */
	private class InputConjunctionAction extends AbstractAction {
		public InputConjunctionAction() {
			putValue(NAME, "⋀");
			putValue(SHORT_DESCRIPTION, "Press this button to input ⋀");
		}

		public void actionPerformed(ActionEvent e) {
			int currentCaretPosition = inputTextField.getCaretPosition();

			inputTextField.setText(inputOperator(inputTextField.getText(), currentCaretPosition, '⋀'));
			inputTextField.setCaretPosition(currentCaretPosition + 1);
			inputTextField.requestFocus();
		}
	};

	/**
	 * Same caret insertion as for ¬, with ⋁. Its button is enabled only while the extended grammar
	 * is selected.
	 */
	private class InputDisjunctionAction extends AbstractAction {
		public InputDisjunctionAction() {
			putValue(NAME, "⋁");
			putValue(SHORT_DESCRIPTION, "Press this button to input ⋁");
		}

		public void actionPerformed(ActionEvent e) {
			int currentCaretPosition = inputTextField.getCaretPosition();

			inputTextField.setText(inputOperator(inputTextField.getText(), currentCaretPosition, '⋁'));
			inputTextField.setCaretPosition(currentCaretPosition + 1);
			inputTextField.requestFocus();
		}
	};

	/**
	 * Unlike an edit, this also empties the expression field and returns focus to it.
	 */
	private class ClearAction extends AbstractAction {
		public ClearAction() {
			putValue(NAME, "Clear");
			putValue(SHORT_DESCRIPTION, "Clear all data");
		}

		public void actionPerformed(ActionEvent e) {
			clearData();
		}
	}

	/**
	 * Turns the typed text into postfix tokens and a fresh variable table. A SemanticsException
	 * from Analyzer stops here, with the labels and table left as they were.
	 */
	private class AnalyzeAction extends AbstractAction {
		public AnalyzeAction() {
			putValue(NAME, "Analyze");
			putValue(SHORT_DESCRIPTION, "Analyze the expression");
		}

		public void actionPerformed(ActionEvent e) {
			try {
				analyzer = new Analyzer(comboBoxTypeOfGrammar.getSelectedIndex(), inputTextField.getText());
				// The list itself is copied while its Token objects are shared. Later replacements
				// of linkedListPostfix therefore do not swap out the analyzer's own list.
				linkedListPostfix = new LinkedList<>(analyzer.getPostfix());
			} catch (SemanticsException ex) {
				return;
			}

			String postfix = "";
			// Tokens are joined by their toString values, each followed by one space, so the label
			// text ends with a space.
			for (int i = 0; i < linkedListPostfix.size(); i++) {
				postfix += linkedListPostfix.get(i) + " ";
			}
			labelPostfix.setText(postfix);

			vars = Utils.getAllVariables(linkedListPostfix);
			// Both branches clear the previous result because it belonged to the earlier
			// expression. Only the table model differs.
			if (vars != null) {
				model = new TableModel(vars);
				table.setModel(model);
				labelResult.setText("");
			} else {
				model = new TableModel(null);
				table.setModel(model);
				labelResult.setText("");
			}
		}
	}

	private class PaintGraphAction extends AbstractAction {
		public PaintGraphAction() {
			putValue(NAME, "Paint graph");
			putValue(SHORT_DESCRIPTION, "Paint graph");
		}

		/**
		 * Draws the current analysis as a tree in a new window. Without a prior Analyze it returns
		 * and shows nothing.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				if (linkedListPostfix == null) {
					throw new SemanticsException("Please input and analyze a expression first");
				}
			} catch (SemanticsException ex) {
				return;
			}

			// Index 1 paints names only, so table values are not needed. Modes 0 and 2 first write
			// the table values into the tokens. The returned list replaces linkedListPostfix, so
			// later Calculate and Paint runs start from it. The order of comboBoxPaintGraph's items
			// must match the mode that GraphWindow receives.
			if (comboBoxPaintGraph.getSelectedIndex() != 1) {
				// Commits a cell still being edited so its value reaches model before it is copied
				// into the tokens.
				if (table.isEditing()) {
					table.getCellEditor().stopCellEditing();
				}
				try {
					linkedListPostfix = Utils.setVariablesValues(linkedListPostfix, model);
				} catch (SemanticsException ex) {
					return;
				}
			}

			try {
				// getTree builds the Node tree from the postfix tokens, and createTree wraps it in
				// a JUNG Forest for drawing. A SemanticsException from either stops before any
				// window opens.
				tree = Utils.getTree(linkedListPostfix);
				forest = Utils.createTree(tree);
			} catch (SemanticsException ex) {
				return;
			}

			// Any edit clears linkedListPostfix, so the field text here is still the analyzed
			// expression. Each click opens its own GraphWindow.
			new GraphWindow(inputTextField.getText(), forest, comboBoxPaintGraph.getSelectedIndex());
		}
	}

	private class CalculateAction extends AbstractAction {
		public CalculateAction() {
			putValue(NAME, "Calculate");
			putValue(SHORT_DESCRIPTION, "Calculate the expression");
		}

		public void actionPerformed(ActionEvent e) {
			// Any SemanticsException in these actions ends the action. Labels, table and stored
			// state stay as they were, but for the result, which a failed calculation blanks.
			if (analyzer == null) {
				try {
					throw new SemanticsException("Please input and analyze a expression first");
				} catch (SemanticsException ex) {
					return;
				}
			}

			// analyzer and linkedListPostfix are set together by AnalyzeAction and cleared together
			// by clearData and updateData. A null here means there is no current analysis.
			if (linkedListPostfix == null) {
				try {
					throw new SemanticsException("Please analyze expression first");
				} catch (SemanticsException ex) {
					return;
				}
			}

			// A value still in the cell editor is stored first, even when the click did not move
			// the focus off the table yet.
			if (table.isEditing()) {
				table.getCellEditor().stopCellEditing();
			}
			try {
				// The table values are written into the stored tokens, and the returned list
				// becomes linkedListPostfix, as in PaintGraphAction.
				linkedListPostfix = Utils.setVariablesValues(linkedListPostfix, model);

				// Utils.calculate is given a separate list of new Token objects copied from the
				// stored ones, not linkedListPostfix itself.
				LinkedList<Token> result = new LinkedList<>();
				for (int i = 0; i < linkedListPostfix.size(); i++) {
					result.add(new Token(linkedListPostfix.get(i)));
				}
				// Appending "" turns the calculated value into label text.
				labelResult.setText(Utils.calculate(result) + "");
			} catch (SemanticsException ex) {
				// The old result no longer matches the table's values.
				labelResult.setText("");
				return;
			}
		}
	}

	private class AboutAction extends AbstractAction {
		public AboutAction() {
			putValue(NAME, "About");
			putValue(SHORT_DESCRIPTION, "Information about the application");
		}

		/**
		 * showMessageDialog blocks until the message is closed. The new frame only serves as its
		 * parent and is never made visible here.
		 */
		public void actionPerformed(ActionEvent e) {
			JFrame frame = new JFrame();
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

			JOptionPane.showMessageDialog(frame, "Software tool for subject needs \"Semantics of programmin languages\"\n" + "Version: 1.0.0-R1" + "\n\n" + "Developer: Mgr. Adam Sample" + "\n" + "Supervisor: Ing. Peter Example, PhD." + "\n\n" + "Faculty of Electrical Engineering and Informatics" + "\n" + "Technical University of Kosice, 2018", "About", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	private class ExitAction extends AbstractAction {
		public ExitAction() {
			putValue(NAME, "Exit");
			putValue(SHORT_DESCRIPTION, "Close the application");
		}

		public void actionPerformed(ActionEvent e) {
			// Ends the JVM with status 0 without disposing the frame first.
			System.exit(0);
		}
	}

	/**
	 * Performs the same reset as updateData, then empties the field. That setText fires the
	 * document listener, so updateData also runs and repeats the reset.
	 */
	private void clearData() {
		analyzer = null;
		linkedListPostfix = null;
		tree = null;

		model = new TableModel(null);
		table.setModel(model);

		labelPostfix.setText("");
		labelResult.setText("");

		inputTextField.setText("");

		inputTextField.requestFocus();
	}

	/**
	 * Called on every text edit and on grammar changes after an analysis. With analyzer and
	 * linkedListPostfix null, Calculate and Paint graph return early until Analyze runs again.
	 * vars and forest are left alone, but both are rebuilt before their next use.
	 */
	private void updateData() {
		analyzer = null;
		linkedListPostfix = null;
		tree = null;

		model = new TableModel(null);
		table.setModel(model);

		labelPostfix.setText("");
		labelResult.setText("");
	}

	/**
	 * position must lie between 0 and the text length, which a caret position always does. For
	 * example, "pq" at position 2 with '≤' gives "pq≤".
	 */
	private String inputOperator(String baseString, int position, char ch) {
		return baseString.substring(0, position) + ch + baseString.substring(position);
	}
}
