package com.quavilio.util.gui.coloreditor;

import com.quavilio.util.i18n.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
* A containing class offering a tabbed panel with editable ColorArrays.
*/
public class ColormapEditor extends JDialog {

   private static final long serialVersionUID = -2646397803268571686L;

   /**
    * The four lists are parallel and stay index-aligned: entry i in each name list belongs to
    * entry i in both color lists. Every add, remove and clear must touch all four together.
    */
   private List<String> _nameVector;//name of the ColorArray  
   /**
    * Snapshot names, rebuilt by ok() and used by cancel() to restore colors.
    */
   private List<String> _nameVectorSave;//name of the ColorArray in order to 'undo' changes
   private List<Color[]> _colorVector;//list of Color Arrays which will be changed by the buttonPressed function of ColoredButtonPanel
   /**
    * Snapshot arrays are separate from the working arrays, so editing a working array leaves the
    * snapshot unchanged until ok() runs.
    */
   private List<Color[]> _colorVectorSave;//Colorarray to 'undo' changes
   private List<ColormapEditorListener> _listeners = new ArrayList<>();
   private JTabbedPane _tabbedPane;
   private JPanel _buttonPane;
   /**
    * May be replaced by null through setPersistenceManager, which turns the load and save menu
    * items into no-ops.
    */
   private ColormapPersistenceManager _manager = new ColormapEditorManager();

   /**
    * Constructor <code>ColormapEditor</code> without an owner
    */
   public ColormapEditor() {
      super();
      _colorVector = new ArrayList<>();
      _colorVectorSave = new ArrayList<>();
      _nameVector = new ArrayList<>();
      _nameVectorSave = new ArrayList<>();
   } // ColormapEditor()


   /**
    * Constructor <code>ColormapEditor</code> from Swing
    */
   public ColormapEditor(Dialog owner) {
      this(owner, ResourceLoader.getString("@129.COLORMAP_EDITOR"), false);
   } // ColormapEditor()


   /**
    * Constructor <code>ColormapEditor</code> from Swing
    */
   public ColormapEditor(Dialog owner, String title) {
      this(owner, title, false);
   } // ColormapEditor()


   /**
    * Constructor <code>ColormapEditor</code> from Swing
    */
   public ColormapEditor(Dialog owner, boolean modal) {
      this(owner, ResourceLoader.getString("@129.COLORMAP_EDITOR"), modal);
   } // ColormapEditor()


   /**
    * Constructor <code>ColormapEditor</code> from Swing
    */
   public ColormapEditor(Dialog owner, String title, boolean modal) {
      super(owner, title, modal);
      _colorVector = new ArrayList<>();
      _colorVectorSave = new ArrayList<>();
      _nameVector = new ArrayList<>();
      _nameVectorSave = new ArrayList<>();
   } // ColormapEditor()


   /**
    * Constructor <code>ColormapEditor</code> from Swing
    */
   public ColormapEditor(Frame owner) {
      this(owner, ResourceLoader.getString("@129.COLORMAP_EDITOR"), false);
   } // ColormapEditor()


   /**
    * Constructor <code>ColormapEditor</code> from Swing
    */
   public ColormapEditor(Frame owner, String title) {
      this(owner, title, false);
   } // ColormapEditor()


   /**
    * Constructor <code>ColormapEditor</code> from Swing
    */
   public ColormapEditor(Frame owner, boolean modal) {
      this(owner, ResourceLoader.getString("@129.COLORMAP_EDITOR"), modal);
   } // ColormapEditor()


   /**
    * Constructor <code>ColormapEditor</code> from Swing
    */
   public ColormapEditor(Frame owner, String title, boolean modal) {
      super(owner, title, modal);
      _colorVector = new ArrayList<>();
      _colorVectorSave = new ArrayList<>();
      _nameVector = new ArrayList<>();
      _nameVectorSave = new ArrayList<>();
   } // ColormapEditor()

   @Override
   protected void finalize() throws Throwable {
      _listeners = null;
      _colorVector = null;
      _colorVectorSave = null;
      _nameVector = null;
      _nameVectorSave = null;
      super.finalize();
   } // finalize()


   /**
    * Add a color array to the editor
    *
    * @param cname -
    *            Name to be displayed for this color array
    *
    * @param carray -
    *            The color array that will be displayed by the ColorDiagram Panel
    *
    */
   public void addColorArray(String cname, Color[] carray) {
      // A null carray throws here, before the duplicate-name check.
      int size = carray.length;

      // Names must be unique because every lookup uses indexOf, which finds only the first match.
      // A duplicate is logged and ignored, and the existing array is kept.
      if (_nameVector.size() != 0 && getIndex(cname) > -1) {
         Logger.getLogger(ColormapEditor.class.getName())
                 .log(Level.WARNING, "Will not add another color array named by " + cname);

         return;
      }

      // Both arrays are new copies, so later changes to the caller's array reach neither the
      // working state nor the snapshot. Sharing the Color elements is enough because Color is
      // immutable.
      Color[] colorArray = new Color[size];
      Color[] colorArraySave = new Color[size];

      for (int i = 0; i < size; i++) {
         colorArray[i] = carray[i];
         colorArraySave[i] = carray[i];
      }

      _colorVector.add(colorArray);
      _colorVectorSave.add(colorArraySave);
      _nameVector.add(cname);
      _nameVectorSave.add(cname);
   } // addColorArray()


   /**
    * Add a color array to the editor
    *
    * @param cname -
    *            Name to be displayed for this color array
    *
    * @param startColor -
    *            First color in the series
    *
    * @param endColor -
    *            Last color in the series
    *
    * @param size -
    *            Size of the array
    *
    */
   public void addColorArray(String cname, Color startColor, Color endColor, int size) {

      // Same uniqueness rule as the array overload.
      if (_nameVector.size() != 0 && getIndex(cname) > -1) {
         Logger.getLogger(ColormapEditor.class.getName())
                 .log(Level.WARNING, "Will not add another color array named by " + cname);

         return;
      }

      Color[] colorArray = new Color[size];
      Color[] colorArraySave = new Color[size];

      // Build the array of Colors based on binary linear interpolation between
      // the startColor and the endColor
      for (int i = 0; i < size; i++) {

         // startWeight is (size-1-i)/(size-1) and endWeight is i/(size-1), so the two always sum
         // to 1. With size 5, i=0 gives 1/0, i=2 gives 0.5/0.5 and i=4 gives 0/1. With size 1,
         // where both would be 0/0, the one color is the start color.
         float startWeight = (size == 1) ? 1 : (float) (i - size + 1) / (0 - size + 1);
         float endWeight = (size == 1) ? 0 : (float) (i - 0) / (size - 1 - 0);

         // The cast truncates. For example, red from 255 to 0 over size 3 gives 255, 127 and 0.
         // Alpha is always 255, so any alpha in the two end colors is dropped.
         colorArray[i] = new Color((int) (startWeight * startColor.getRed() + endWeight * endColor.getRed()),
                 (int) (startWeight * startColor.getGreen() + endWeight * endColor.getGreen()),
                 (int) (startWeight * startColor.getBlue() + endWeight * endColor.getBlue()), 255);

         // Both arrays share the same immutable Color objects, but they are distinct arrays.
         colorArraySave[i] = colorArray[i];
      }

      _colorVector.add(colorArray);
      _colorVectorSave.add(colorArraySave);
      _nameVector.add(cname);
      _nameVectorSave.add(cname);
   } // addColorArray()


   /**
    * Set a color array in the editor
    *
    * @param cname -
    *            Name to be displayed for this color array
    *
    * @param carray -
    *            The color array that will be displayed by the ColorDiagram Panel
    *
    */
   public void setColorArray(String cname, Color[] carray) {
      int index = getIndex(cname);
      // carray.length is read before the name lookup, so a null carray throws even when the name
      // is unknown.
      int size = carray.length;

      if (index == -1) {
         Logger.getLogger(ColormapEditor.class.getName())
                 .log(Level.WARNING, "Cannot find the color array named by " + cname + " to set");

         return;
      }

      Color[] colorArray = new Color[size];
      Color[] colorArraySave = new Color[size];

      for (int i = 0; i < size; i++) {
         colorArray[i] = carray[i];
         colorArraySave[i] = carray[i];
      }

      // Both the working array and the snapshot are replaced, so a later cancel() does not undo
      // this call.
      _colorVector.set(index, colorArray);
      _colorVectorSave.set(index, colorArraySave);

      // Must notify the listeners that the color array has been updated
      notifyListeners(new ColormapEditorEvent(this, colorArray, cname, ColormapEditorEvent.COLORARRAY_CHANGED));
   } // setColorArray()


   /**
    * Removes a color array from the editor
    *
    * @param cname -
    *            Name of the associated color array to be removed
    */

   public void removeColorArray(String cname) {
      int index = getIndex(cname);

      if (index == -1) {
         Logger.getLogger(ColormapEditor.class.getName())
                 .log(Level.WARNING, "Cannot find the color array named by " + cname + " to set");

         return;
      }

      // All four lists are removed at the same index to keep them aligned. No listener is notified
      // and the tabs are not rebuilt.
      _colorVector.remove(index);
      _colorVectorSave.remove(index);
      _nameVector.remove(index);
      _nameVectorSave.remove(index);
   } // void removeColorArray()


   /**
    * Remove all color arrays from the editor
    *
    */
   public void removeAllColorArrays() {
      // No listener is notified and the tabs are not rebuilt; callers such as loadColormap rely on
      // a later rebuild.
      _colorVector.clear();
      _colorVectorSave.clear();
      _nameVector.clear();
      _nameVectorSave.clear();
   } // void removeAllColorArrays()


   /**
    * Get list of all color arrays in the editor
    *
    */
   public List<String> getNameArrays() {
      // Returns the internal list itself. Adding or removing through it desynchronizes the other
      // three lists.
      return _nameVector;
   } // List<String> getNameArrays()


   /**
    * Get a specific array from the editor
    *
    */
   public Color[] getColorArray(String cname) {
      int index = getIndex(cname);

      if (index >= 0) {
         // Returns the editor's working array, not a copy, so writes into it change the editor's
         // state directly.
         return _colorVector.get(index);
      } else {
         return null;
      }
   } // Color[] getColorArray()

   /**
    * Get the size of a color array
    *
    */
   public int getColorArraySize(String cname) {
      Color[] carray = getColorArray(cname);

      if (carray != null) {
         return carray.length;
      }

      // An unknown name returns 0, the same as an empty array.
      return 0;
   } // int getColorArraySize()

   /**
    * Gets the ColormapEditorManager constructed to persist
    * this editor's state. Default is an instance created by this editor.
    * @return the persistence manager
    */
   public ColormapPersistenceManager getPersistenceManager() {
      return _manager;
   } // getPersistenceManager()

   /**
    * Allows clients to design their own persistence manager.
    * @param manager May be null, in which case loading and saving are disabled.
    *
    * @see ColormapPersistenceManager
    */
   public void setPersistenceManager(ColormapPersistenceManager manager) {
      _manager = manager;
   } // setPersistenceManager()

   /**
    * Gets the index of the retrieval for the general class of Colors
    */
   private int getIndex(String cname) {
      // Returns the first matching name, or -1 when the name is absent.
      int index = _nameVector.indexOf(cname);

      if ((index >= 0) && (index < _nameVector.size())) {

         return index;
      } else {

         return -1;
      }
   } // int getIndex();


   /**
    * Will use this function by user to 'undo' any changes from the colors from any arrays in the ColormapEditor which
    * will not be saved
    *
    */
   private void cancel() {
      // Iterates the snapshot lists. setColorArray only replaces elements and never changes the
      // list size, so the index loop stays valid. Each restored array fires one COLORARRAY_CHANGED
      // event.
      int size = _colorVectorSave.size();

      for (int i = 0; i < size; i++) {
         Color[] colorArraySave = _colorVectorSave.get(i);
         String nameArraySave = _nameVectorSave.get(i);

         this.setColorArray(nameArraySave, colorArraySave);
      }

      this.updateTabbedPanel();
   } // cancel()


   /**
    * Keeps the current colors of all arrays in the ColormapEditor as the new state to which
    * a later cancel returns
    *
    */
   private void ok() {

      // The snapshot is rebuilt from scratch, so it matches the working lists in size and order.
      _colorVectorSave.clear();
      _nameVectorSave.clear();

      int size = _colorVector.size();

      for (int i = 0; i < size; i++) {
         Color[] colorArray = _colorVector.get(i);
         String nameArray = _nameVector.get(i);
         int sizeColor = colorArray.length;

         // A fresh copy, so later edits to the working array do not leak into the snapshot.
         Color[] colorArraySave = new Color[sizeColor];

         for (int j = 0; j < sizeColor; j++) {
            colorArraySave[j] = colorArray[j];
         }

         _colorVectorSave.add(colorArraySave);
         _nameVectorSave.add(nameArray);

         // Notify all listeners that the color array has been updated with the new color information
         notifyListeners(new ColormapEditorEvent(this, colorArray, nameArray,
                 ColormapEditorEvent.COLORARRAY_CHANGED));
      }

      // Must run only after showColormapEditorDialog has added the panes, because it removes the
      // current panes first. ok() and cancel() are reachable only from buttons inside those panes.
      this.updateTabbedPanel();
   } // ok()


   /**
    * Adds the specified colormap editor listener to receive colormap editor events from this editor.
    *
    */
   public void addColormapEditorListener(ColormapEditorListener cel) {
      // Duplicates are allowed; a listener added twice is notified twice.
      // removeColormapEditorListener drops only one occurrence.
      _listeners.add(cel);
   } // addColormapEditorListener()


   /**
    * Removes the specified colormap editor listener so that it no longer receives colormap editor events from this editor.
    * This method performs no function, nor does it throw an exception, if the listener specified by the argument was
    * not previously added to this component.
    *
    */
   public void removeColormapEditorListener(ColormapEditorListener cel) {
      _listeners.remove(cel);
   } // removeColormapEditorListener()


   /**
    * Notifies all registered listeners that have registered interest for notification on this event type.
    *
    *
    */
   protected void notifyListeners(ColormapEditorEvent e) {
      // A listener that adds or removes listeners during notification makes this iterator throw
      // ConcurrentModificationException.
      Iterator<ColormapEditorListener> iterator = _listeners.iterator();

      while (iterator.hasNext()) {
         ColormapEditorListener cel = iterator.next();
         // COLORARRAY_CHANGED and COLORARRAY_SIZE go to colorArrayChanged; every other id goes to
         // buttonPressed.
         if (e.getID() == ColormapEditorEvent.COLORARRAY_CHANGED ||
               e.getID() == ColormapEditorEvent.COLORARRAY_SIZE) {
            cel.colorArrayChanged(e);
         } else {
            cel.buttonPressed(e);
         }

      }
   } // notifyListeners()


   /**
    * Updates all of the gui panels to reflect any application related changes since the last update which would require
    * a redraw.
    */
   private  void updateTabbedPanel() {

      this.getContentPane().remove(_tabbedPane);
      this.getContentPane().remove(_buttonPane);
      _tabbedPane = buildTabbedPanel();
      _buttonPane = buildButtonPane();

      this.getContentPane().add(_tabbedPane, BorderLayout.CENTER);
      this.getContentPane().add(_buttonPane, BorderLayout.SOUTH);
   } // updateTabbedPanel()


   /**
    * Builds the JTabbedPane.
    */
   private JTabbedPane buildTabbedPanel() {
      JTabbedPane tabP = new JTabbedPane();
      // One tab per color array, in list order.
      JPanel[] editPanel = new JPanel[_colorVector.size()];
      JPanel[] colorPanel = new JPanel[_colorVector.size()];
      JPanel[] diagramPanel = new JPanel[_colorVector.size()];

      for (int i = 0; i < _colorVector.size(); i++) { // colorVector

         editPanel[i] = new JPanel();
         colorPanel[i] = new JPanel();
         colorPanel[i].setLayout(new BorderLayout());
         diagramPanel[i] = new JPanel();
         diagramPanel[i].setLayout(new BorderLayout());

         // Both panels receive the editor and the array's name rather than the array itself.
         ColoredButtonPanel colorButtonPanel = new ColoredButtonPanel(this, _nameVector.get(i));

         colorPanel[i].add(colorButtonPanel, BorderLayout.CENTER);

         ColorDiagramPanel colorDiagramPanel = new ColorDiagramPanel(this, _nameVector.get(i));

         diagramPanel[i].add(colorDiagramPanel, BorderLayout.CENTER);

         editPanel[i].setLayout(new BorderLayout());
         editPanel[i].add(colorPanel[i], BorderLayout.CENTER);
         editPanel[i].add(new ToggleButtonPanel(colorPanel[i], diagramPanel[i]), BorderLayout.SOUTH);

         // The tab title comes from the persistence manager, if any; the stored name is the fallback.
         String tabName = (_manager == null) ? null : _manager.getInternationalizedTabName(_nameVector.get(i));

         // If the Internationalized TabName cannot be loaded,
         // then use the default tabName name set by the colormap editor
         if (tabName == null || tabName.length() == 0) {
            tabName = _nameVector.get(i);
         }

         // The tooltip is the localized prefix followed by the zero-based index, so the first tab
         // ends in 0.
         tabP.addTab(tabName, null, editPanel[i], ResourceLoader.getString("@130.COLOR_ARRAY_NUMBER...") + i);
      } //for colorVector

      return tabP;
   } // buildTabbedPanel()


   /**
    * Builds the JPanel which contains the ok, apply, and cancel buttons
    */
   private JPanel buildButtonPane() {
      // Captured because inside the anonymous listeners "this" refers to the ActionListener, not
      // the editor.
      final ColormapEditor editor = this;
      JPanel butP = new JPanel();
      JButton okButton = new JButton(ResourceLoader.getString("@131.BUTTON.OK"));
      JButton applyButton = new JButton(ResourceLoader.getString("@132.BUTTON.APPLY"));
      JButton cancelButton = new JButton(ResourceLoader.getString("@133.BUTTON.CANCEL"));

      okButton.addActionListener(new ActionListener() {
                                    @Override
                                    public void actionPerformed(ActionEvent e) {
                                       // ok() fires one COLORARRAY_CHANGED per array before
                                       // OK_BUTTON_PRESSED, so listeners see the committed colors
                                       // before the button event. Button events carry a null array
                                       // and a null name.
                                       ok();
                                       setVisible(false);
                                       notifyListeners(new ColormapEditorEvent(editor, null, null,
                                                                   ColormapEditorEvent.OK_BUTTON_PRESSED));
                                    }
                                 }
      );
      applyButton.addActionListener(new ActionListener() {
                                       @Override
                                       public void actionPerformed(ActionEvent e) {
                                          //save the intermediate results
                                          notifyListeners(new ColormapEditorEvent(editor, null, null,
                                                                      ColormapEditorEvent.APPLY_BUTTON_PRESSED));
                                          // then repaint the most recently selected tabbed panel, if there is one
                                          if (_tabbedPane.getSelectedComponent() != null) {
                                             _tabbedPane.getSelectedComponent().repaint();
                                          }
                                       }
                                    }
      );
      cancelButton.addActionListener(new ActionListener() {
                                        @Override
                                        public void actionPerformed(ActionEvent e) {
                                           // cancel() restores and notifies each array before the
                                           // dialog is hidden and CANCEL_BUTTON_PRESSED is sent.
                                           cancel();
                                           setVisible(false);
                                           notifyListeners(new ColormapEditorEvent(editor, null, null,
                                                                       ColormapEditorEvent.CANCEL_BUTTON_PRESSED));
                                        }
                                     }
      );
      butP.setLayout(new BoxLayout(butP, BoxLayout.X_AXIS));
      butP.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      // The leading glue pushes the buttons to the right, with 10-pixel gaps between them and a
      // 10-pixel border.
      butP.add(Box.createHorizontalGlue());
      butP.add(okButton);
      butP.add(Box.createRigidArea(new Dimension(10, 0)));
      butP.add(applyButton);
      butP.add(Box.createRigidArea(new Dimension(10, 0)));
      butP.add(cancelButton);

      return butP;
   } // buildButtonPane()

   /**
    * Calls showColormapEditorDialog
    * if visible is true, otherwise calls superclass.
    * @param visible
    */
   @Override
   public void setVisible(boolean visible) {
      // Showing always goes through showColormapEditorDialog, which rebuilds the menu and the
      // panes. Hiding only hides.
      if (visible) {
         showColormapEditorDialog();
      } else {
         super.setVisible(visible);
      }
   } // void setVisible()

   /**
    * show the colormap editor
    */
   public void showColormapEditorDialog() {

      Container contentPane = getContentPane();

      // A new menu bar and new menu listeners are created on every show, replacing the previous
      // ones.
      JMenuBar mbar = new JMenuBar();

      this.setJMenuBar(mbar);

      JMenu fileMenu = new JMenu(ResourceLoader.getString("@134.MENU.FILE"));
      JMenuItem saveItem = new JMenuItem(ResourceLoader.getString("@135.MENU.SAVE_"));
      JMenuItem loadItem = new JMenuItem(ResourceLoader.getString("@136.MENU.LOAD_"));

      loadItem.addActionListener(new ActionListener() {
                                    @Override
                                    public void actionPerformed(ActionEvent e) {
                                       // A null manager silently disables loading.
                                       if (_manager == null) {
                                          return;
                                       }

                                       try {
                                          // The panes are rebuilt only when loading reports
                                          // success; a cancelled chooser or a failed read leaves
                                          // them as they are.
                                          if (_manager.loadColormap(ColormapEditor.this)) {
                                             updateTabbedPanel();
                                          }

                                       } catch (Exception ex) {
                                          JOptionPane.showMessageDialog(ColormapEditor.this, ex.getMessage(),
                                                  ResourceLoader.getString("@128.DIALOG.ERROR"),
                                                  JOptionPane.ERROR_MESSAGE);
                                       }

                                       // Runs even after an error, re-entering
                                       // showColormapEditorDialog to rebuild the panes and re-pack
                                       // the dialog.
                                       setVisible(true);
                                    }
                                 }
      );
      saveItem.addActionListener(new ActionListener() {
                                    @Override
                                    public void actionPerformed(ActionEvent e) {
                                       if (_manager == null) {
                                          return;
                                       }

                                       try {
                                          _manager.saveColormap(ColormapEditor.this);
                                       } catch (Exception ex) {
                                          JOptionPane.showMessageDialog(ColormapEditor.this, ex.getMessage(),
                                                  ResourceLoader.getString("@128.DIALOG.ERROR"),
                                                  JOptionPane.ERROR_MESSAGE);
                                       }

                                       setVisible(true);
                                    }
                                 }
      );

      fileMenu.add(loadItem);
      fileMenu.add(saveItem);

      mbar.add(fileMenu);

      // On the first show there is nothing to remove, so the panes are added directly; later shows
      // replace them.
      if (_tabbedPane == null) {

         _tabbedPane = buildTabbedPanel();
         _buttonPane = buildButtonPane();

         contentPane.add(_tabbedPane, BorderLayout.CENTER);
         contentPane.add(_buttonPane, BorderLayout.SOUTH);
      } else {

         updateTabbedPanel();
      }

      this.setSize(getWidth() + 1, getHeight());
      pack();
      // Calls the superclass directly, because the overridden setVisible(true) would recurse back
      // into this method.
      super.setVisible(true);            // force a repaint
   } // void showColormapEditorDialog()


}  // ColormapEditor
