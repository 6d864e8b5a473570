/*
 * Shows an expression tree as a Swing window and can export it to PDF. The given forest is laid
 * out with a JUNG TreeLayout, and each node's label comes from Node.getValueForGraph(mode). The
 * constructor builds the File menu, the content pane and the visualization server vv. The save and
 * close actions then work on the same frame, content pane and vv. Saving briefly recolours vv for
 * the PDF and then puts the on-screen colours back.
 */
package windows;

import edu.uci.ics.jung.algorithms.layout.TreeLayout;
import edu.uci.ics.jung.graph.Forest;
import edu.uci.ics.jung.visualization.BasicVisualizationServer;
import edu.uci.ics.jung.visualization.decorators.EdgeShape;
import edu.uci.ics.jung.visualization.renderers.Renderer;

import exceptions.SemanticsException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import main.Edge;
import main.Node;

import org.apache.commons.collections15.Transformer;
import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.pdf.PDFGraphics2D;

@SuppressWarnings("serial")
public class GraphWindow extends JFrame {

	private JFrame frameGraph;
	private JPanel contentPane;
	/**
	 * Shared with SaveGraphAction, which swaps its background and vertex colours around the PDF
	 * export.
	 */
	private BasicVisualizationServer<Node, Edge> vv;

	/**
	 * Create the frame.
	 * @param graphTitle of the given expression
	 * @param tree as a graph
	 * @param mode how variables are labelled, as in Node.getValueForGraph
	 */
	public GraphWindow(final String graphTitle, Forest<Node, Edge> tree, final int mode) {
		frameGraph = this;
		frameGraph.setIconImage(Toolkit.getDefaultToolkit().getImage(
				GraphWindow.class.getResource("/images/Icon_AST.png")));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setTitle(graphTitle);

		/**** Menu Bar properties ****/
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		// Menu File
		JMenu mnFile = new JMenu("File");
		menuBar.add(mnFile);
		// Submenu Save
		JMenuItem mntmSave = new JMenuItem("Save");
		// saveGraph is already set here: Java runs field initializers before the constructor body,
		// even though the fields are declared at the bottom of the class. setAction also replaces
		// the item's text with the action's NAME.
		mntmSave.setAction(saveGraph);
		mnFile.add(mntmSave);
		// Submenu Close
		JMenuItem mntmClose = new JMenuItem("Close");
		mntmClose.setAction(closeWindow);
		mnFile.add(mntmClose);
		/**** Menu Bar properties ****/

		/**** Content Pane properties ****/
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		// This light grey is also used for vertex fill and outline below. Nodes therefore blend
		// into the background, and only their labels and the connecting lines show.
		contentPane.setBackground(new Color(240, 240, 240, 255));
		/**** Content Pane properties ****/

		/**** TreeLayout as visualization properties ****/
		TreeLayout<Node, Edge> layout = new TreeLayout<Node, Edge>(tree);
		vv = new BasicVisualizationServer<Node, Edge>(layout);
		vv.setBackground(new Color(240, 240, 240, 255));
		/** Edges properties **/
		vv.getRenderContext().setArrowFillPaintTransformer(
				new Transformer<Edge, Paint>() {
					@Override
					public Paint transform(Edge edge) {
						// An alpha of 0 makes arrowheads invisible, so parent-child edges are
						// drawn as plain lines.
						return new Color(0, 0, 0, 0);
					}
				});
		vv.getRenderContext().setArrowDrawPaintTransformer(
				new Transformer<Edge, Paint>() {
					@Override
					public Paint transform(Edge edge) {
						return new Color(0, 0, 0, 0);
					}
				});
		/** Edges properties **/
		/** Nodes properties **/
		vv.getRenderContext().setVertexFillPaintTransformer(
				new Transformer<Node, Paint>() {
					@Override
					public Paint transform(Node node) {
						return new Color(240, 240, 240, 255);
					}
				});
		vv.getRenderContext().setVertexDrawPaintTransformer(
				new Transformer<Node, Paint>() {
					@Override
					public Paint transform(Node node) {
						return new Color(240, 240, 240, 255);
					}
				});
		vv.getRenderContext().setVertexLabelTransformer(
				new Transformer<Node, String>() {
					@Override
					public String transform(Node node) {
						// Shows "ERROR!" when a node cannot produce a label for this mode.
						try {
							// mode is captured from the constructor argument and used every time a
							// label is rendered, not just once.
							return node.getValueForGraph(mode);
						} catch (SemanticsException e) {
							e.printStackTrace();
						}
						return "ERROR!";
					}
				});
		/** Nodes properties **/
		vv.getRenderContext().setEdgeShapeTransformer(
				new EdgeShape.Line<Node, Edge>());
		vv.getRenderer().getVertexLabelRenderer()
				.setPosition(Renderer.VertexLabel.Position.CNTR);
		// pack() below sizes the frame from this preferred size plus the border and menu bar.
		vv.setPreferredSize(new Dimension(400, 400));
		/**** TreeLayout as visualization properties ****/

		frameGraph.getContentPane().add(vv);
		frameGraph.pack();
		setVisible(true);
	}

	private class SaveGraphAction extends AbstractAction {
		public SaveGraphAction() {
			putValue(NAME, "Save");
			putValue(SHORT_DESCRIPTION, "Save to file");
		}

		public void actionPerformed(ActionEvent e) {
			Properties p = new Properties();
			// Handed to the PDF graphics through setProperties to choose the page format.
			p.setProperty("PageSize", "A4");

			try {
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(
						"*.pdf", "pdf"));

				// A null parent centres the dialog on the screen. Any result other than
				// APPROVE_OPTION (cancel or error) leaves the window unchanged and writes nothing.
				int ret = fileChooser.showDialog(null, "Save graph");
				if (ret == JFileChooser.APPROVE_OPTION) {
					// For export, the backgrounds get alpha 0 and the vertices turn opaque white.
					// The PDF then has a transparent page with white label boxes instead of the
					// grey used on screen.
					contentPane.setBackground(new Color(240, 240, 240, 0));
					vv.setBackground(new Color(240, 240, 240, 0));
					vv.getRenderContext().setVertexFillPaintTransformer(
							new Transformer<Node, Paint>() {
								@Override
								public Paint transform(Node node) {
									return new Color(255, 255, 255, 255);
								}
							});
					vv.getRenderContext().setVertexDrawPaintTransformer(
							new Transformer<Node, Paint>() {
								@Override
								public Paint transform(Node node) {
									return new Color(255, 255, 255, 255);
								}
							});

					// ".pdf" is appended to the chosen file name unless it already ends with it.
					String fileName = fileChooser.getSelectedFile().getPath();
					try {
						VectorGraphics g = new PDFGraphics2D(new File(
								fileName.endsWith(".pdf") ? fileName : fileName + ".pdf"), vv);
						g.setProperties(p);
						// startExport must come before contentPane is painted into g, and
						// endExport after it. Painting the content pane also paints vv inside it.
						g.startExport();
						contentPane.print(g);
						g.endExport();
					} finally {
						// The on-screen colours come back whether or not the export succeeded.
						contentPane.setBackground(new Color(240, 240, 240, 255));
						vv.setBackground(new Color(240, 240, 240, 255));
						vv.getRenderContext().setVertexFillPaintTransformer(
								new Transformer<Node, Paint>() {
									@Override
									public Paint transform(Node node) {
										return new Color(240, 240, 240, 255);
									}
								});
						vv.getRenderContext().setVertexDrawPaintTransformer(
								new Transformer<Node, Paint>() {
									@Override
									public Paint transform(Node node) {
										return new Color(240, 240, 240, 255);
									}
								});
					}
				}
			} catch (IOException e1) {
				// An IOException from writing the PDF ends up here. The finally block has already
				// restored the on-screen colours by this point.
				e1.printStackTrace();
				// Constructing the exception shows the user why the graph was not saved.
				new SemanticsException("The graph could not be saved.\n" + e1.getMessage());
			}
		}
	}

	private class CloseWindowAction extends AbstractAction {
		public CloseWindowAction() {
			putValue(NAME, "Close window");
			putValue(SHORT_DESCRIPTION, "Close the graph window");
		}

		public void actionPerformed(ActionEvent e) {
			// Hides the frame and, like the title-bar close, disposes it.
			frameGraph.setVisible(false);
			frameGraph.dispose();
		}
	}

	/**
	 * Both actions are inner classes, so they read frameGraph, contentPane and vv from this
	 * window.
	 */
	private final Action saveGraph = new SaveGraphAction();
	private final Action closeWindow = new CloseWindowAction();
}
