package main;

import exceptions.SemanticsException;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Test helper: answers the modal dialogs that the program opens, so that no test waits on one.
 */
public final class Dialogs {

	/**
	 * Runs action while another thread, for up to ten seconds, hands each dialog that shows to
	 * handler on the event dispatch thread and hides it. A modal dialog holds action until then,
	 * so once action has returned no dialog is awaited.
	 */
	public static void answer(Consumer<JDialog> handler, Callable<?> action) throws Exception {
		Thread answerer = new Thread(() -> {
			Set<Window> answered = new HashSet<>();
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && answered.add(w)) {
						EventQueue.invokeLater(() -> {
							handler.accept((JDialog) w);
							w.setVisible(false);
						});
					}
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		answerer.start();
		try {
			action.call();
		} catch (SemanticsException expected) {
			// its dialog has been answered
		} finally {
			answerer.interrupt();
		}
		answerer.join();
	}

	/** The message of the dialog that action opens, or null when it opens none. */
	public static String messageOf(Callable<?> action) throws Exception {
		AtomicReference<String> message = new AtomicReference<>();
		answer(d -> message.set(message(d)), action);
		return message.get();
	}

	/** The message of a dialog made by JOptionPane. */
	public static String message(JDialog dialog) {
		return String.valueOf(((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
	}

	/** Runs call on the event dispatch thread and waits for its result. */
	public static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		EventQueue.invokeLater(task);
		return task.get();
	}
}
