/*
 * Builds one Swing window that demonstrates the library's pieces side by side: an integer field, a
 * float field with bounds, a long task that reports to a progress bar, and a button that opens the
 * colormap editor. main only schedules showFrame on the event dispatch thread, and every component
 * is created and wired there. The progress bar is created first because both the task's steps and
 * its outcome write to it. The colormap button builds a new editor on each press and prints every
 * change event to standard output.
 */
import com.quavilio.util.gui.coloreditor.ColormapEditor;
import com.quavilio.util.gui.coloreditor.ColormapEditorAdapter;
import com.quavilio.util.gui.coloreditor.ColormapEditorEvent;
import com.quavilio.util.gui.coloreditor.cgColorMap;
import com.quavilio.util.gui.coloreditor.cgColormapEditorManager;
import com.quavilio.util.longtask.AbstractLongTask;
import com.quavilio.util.longtask.LongTaskProgressBar;
import com.quavilio.util.text.BoundedFloatFieldDocument;
import com.quavilio.util.text.FloatTextField;
import com.quavilio.util.text.IntegerTextField;
import java.awt.Color;
import java.awt.GridLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
/** The library's one example: mvn -B -q compile, then java -cp target/classes examples/Example.java */
public class Example {
    public static void main(String[] args) {
        // Creating the frame through invokeLater keeps all Swing construction on the event thread
        // rather than on the main thread.
        SwingUtilities.invokeLater(Example::showFrame);
    }

    static void showFrame() {
        JFrame frame = new JFrame("com.quavilio.util example");
        // This document is handed to the float field below, so the length and the bounds set on it
        // govern that field.
        BoundedFloatFieldDocument floatDocument = new BoundedFloatFieldDocument();
        floatDocument.setMaxLength(8);
        floatDocument.setBounds(-100f, 100f);
        LongTaskProgressBar progressBar = new LongTaskProgressBar();

        JButton taskButton = new JButton("Start task");
        // Each press creates and starts a new task object, so repeated presses can run tasks side
        // by side on the same bar.
        taskButton.addActionListener(e -> new AbstractLongTask("example task") {
            protected Object entry() throws Exception {
                progressBar.beginProgress("Working", 0);
                // Ten steps of 300 ms each keep the task running for about three seconds.
                for (int step = 1; step <= 10; step++) {
                    Thread.sleep(300);
                    progressBar.updateProgress("Step " + step + " of 10", 10);
                }
                return "done";
            }
            protected void onSuccess(Object result) { progressBar.endProgress("Task " + result); }
            protected void onFailure(String message) { progressBar.finalStatus(); }
        }.start());

        JButton editorButton = new JButton("Edit colormap");
        editorButton.addActionListener(e -> {
            // A fresh colormap supplies the starting colors on every press. Only the ramp is a
            // real array; each of the other five single colors is wrapped in a one-element array
            // so the editor can treat it as one.
            cgColorMap map = new cgColorMap();
            ColormapEditor editor = new ColormapEditor(frame);
            editor.addColorArray("Color Ramp", map.getColorRamp());
            editor.addColorArray("Foreground", new Color[] {map.getForeground()});
            editor.addColorArray("Background", new Color[] {map.getBackground()});
            editor.addColorArray(cgColormapEditorManager.POSITIVE_MF, new Color[] {map.getPositiveFill()});
            editor.addColorArray(cgColormapEditorManager.NEGATIVE_MF, new Color[] {map.getNegativeFill()});
            editor.addColorArray("Highlighting", new Color[] {map.getHighlight()});
            editor.setPersistenceManager(new cgColormapEditorManager());
            editor.addColormapEditorListener(new ColormapEditorAdapter() {
                public void colorArrayChanged(ColormapEditorEvent ev) {
                    // Prints each event's id, the array's name and how many colors it now holds.
                    System.out.println("event " + ev.getID() + ": " + ev.getColorArrayName()
                            + " has " + ev.getColorArray().length + " colors");
                }
                public void buttonPressed(ColormapEditorEvent ev) {
                    System.out.println("event " + ev.getID() + ": button pressed");
                }
            });
            editor.setVisible(true);
        });

        // Zero rows means rows are added as needed with two columns, so the eight components below
        // form four label-and-control rows with 5 px gaps.
        frame.setLayout(new GridLayout(0, 2, 5, 5));
        frame.add(new JLabel("Integer:"));
        frame.add(new IntegerTextField());
        frame.add(new JLabel("Float (-100 to 100):"));
        frame.add(new FloatTextField(floatDocument));
        frame.add(taskButton);
        frame.add(progressBar);
        frame.add(new JLabel("Colormap:"));
        frame.add(editorButton);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // pack sizes the frame to the preferred sizes of its components before it is shown.
        frame.pack();
        frame.setVisible(true);
    }
}
