/*
 * Shows a log handler's text in a Swing window that is built lazily, when the first text arrives.
 * Every use of the frame and text area runs inside an invokeLater runnable or a Swing listener, so
 * both stay on the event thread. reset disposes the frame, and the next addText builds a new one
 * from the saved bounds.
 */
package com.ibm.hwmca.fw.servlet.util.impl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The window in which a GuiLogHandler shows its records. It opens with the first text, offers
 * the handler's display choices (source, time, sequence, thread) and a button to clear the text,
 * and keeps its bounds in the handler's preferences.
 */
class LogOutputWindow
{
    private final GuiLogHandler handler;
    private final Preferences prefs;
    private JFrame frame;
    private JTextArea text;

    LogOutputWindow(GuiLogHandler handler, Preferences prefs) {
        this.handler = handler;
        this.prefs = prefs;
    }

    /**
     * Appends the text; records of level SEVERE bring the window to the front.
     */
    void addText(final String message, final Level level) {
        // Deferred to the event thread because callers may log from any thread. The runnable finds
        // frame null both before the first text and after reset.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (frame == null) {
                    create();
                }
                text.append(message);
                // Moving the caret to the end scrolls the view to the newest text.
                text.setCaretPosition(text.getDocument().getLength());
                // Lower levels only append, so a window the user has closed stays hidden until a
                // SEVERE record shows it again.
                if (level.intValue() >= Level.SEVERE.intValue()) {
                    frame.setVisible(true);
                    frame.toFront();
                }
            }
        });
    }

    /**
     * Clears the text and closes the window.
     */
    void reset() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (frame != null) {
                    text.setText("");
                    frame.dispose();
                    // Nulling frame makes the next addText build a new window, which reads its
                    // bounds from the preferences again.
                    frame = null;
                }
            }
        });
    }

    private void create() {
        frame = new JFrame("Log output");
        text = new JTextArea();
        text.setEditable(false);
        JPanel choices = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Each box starts from the handler's current choice and writes every toggle straight back
        // through its Setter.
        choices.add(choice("Source", handler.getShowSource(), new Setter() {
            public void set(boolean on) { handler.setShowSource(on); } }));
        choices.add(choice("Time", handler.getShowTime(), new Setter() {
            public void set(boolean on) { handler.setShowTime(on); } }));
        choices.add(choice("Sequence", handler.getShowSequence(), new Setter() {
            public void set(boolean on) { handler.setShowSequence(on); } }));
        choices.add(choice("Thread", handler.getShowThread(), new Setter() {
            public void set(boolean on) { handler.setShowThread(on); } }));
        JButton clear = new JButton("Clear");
        clear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clear empties the text but leaves the window open, unlike reset.
                text.setText("");
            }
        });
        choices.add(clear);
        frame.getContentPane().add(choices, BorderLayout.NORTH);
        frame.getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        // Bounds saved by an earlier window win. With none saved, the window opens at 50,50 and is
        // 700 by 400.
        frame.setBounds(prefs.getInt("logoutputwindow.x", 50), prefs.getInt("logoutputwindow.y", 50),
                        prefs.getInt("logoutputwindow.width", 700), prefs.getInt("logoutputwindow.height", 400));
        // Each move or resize rewrites all four values, so the preferences follow the window's
        // last bounds.
        frame.addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent e) {
                saveBounds();
            }
            public void componentResized(ComponentEvent e) {
                saveBounds();
            }
        });
        frame.setVisible(true);
    }

    private void saveBounds() {
        prefs.putInt("logoutputwindow.x", frame.getX());
        prefs.putInt("logoutputwindow.y", frame.getY());
        prefs.putInt("logoutputwindow.width", frame.getWidth());
        prefs.putInt("logoutputwindow.height", frame.getHeight());
    }

    /**
     * Lets choice bind a check box to one of the handler's setters.
     */
    private interface Setter {
        void set(boolean on);
    }

    private static JCheckBox choice(String label, boolean on, final Setter setter) {
        final JCheckBox box = new JCheckBox(label, on);
        box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setter.set(box.isSelected());
            }
        });
        return box;
    }
}
