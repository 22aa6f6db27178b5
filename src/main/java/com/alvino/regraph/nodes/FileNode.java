/*
 * Models one file as a leaf node in the studio explorer tree, under a ServerNode that supplies its
 * connection details. The constructor records the file, caption and some properties in an
 * identity-keyed map. ServerNode.getChildren then calls attachParent, which builds the
 * specification text from the parent's session, so parent and specification stay null until that
 * call. The open action hands an existing file to ActionController, and the choose action asks
 * whether to drop the file from NodeRegistry or also delete it from disk. Most methods branch on
 * the shared static ServerNode.bypass flag, and construction can flip
 * DiagramController.toggleFlag, which ServerNode's constructor reads.
 */
package com.alvino.regraph.nodes;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNodeFilter;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.regraph.ActionController;
import com.alvino.regraph.DiagramController;
import com.alvino.regraph.IconFactory;
import com.alvino.regraph.NodeRegistry;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;

public class FileNode extends AbstractStudioNode {

   /**
    * These codes are matched in performCustomAction, isActionEnabled and isActionSupported;
    * OPEN_ACTION_CODE has the same value as ServerNode.OPEN_ACTION_CODE.
    */
   static final int CHOOSE_ACTION_CODE = 678151;
   static final int OPEN_ACTION_CODE = 678152;

   /**
    * Every entry is built by prepare then decode during class initialization; the code elsewhere
    * indexes this array directly up to index 22, and it has 23 entries.
    */
   private static String[] strings = new String[] { decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
         decode(prepare("")) };

   /**
    * Loaded once per class in the static block below and picked by getIcon.
    */
   static final Icon defaultIcon, alternateIcon;

   /**
    * Bound to Alt+Delete; its code selects the remove/delete dialog in performCustomAction.
    */
   static StudioAction chooseAction = new StudioAction(CHOOSE_ACTION_CODE, strings[21], strings[20], null,
         IconLoader.getIcon(strings[22]), KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.ALT_MASK));

   /**
    * Bound to Alt+Enter, the same keystroke as ServerNode's open action.
    */
   static StudioAction openAction = new StudioAction(OPEN_ACTION_CODE, strings[19], strings[18], (String) null,
         IconLoader.getIcon(strings[17]), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_MASK));

   /**
    * getCustomActions returns this field itself, with the open action first.
    */
   StudioAction[] customActions = new StudioAction[] { openAction, chooseAction };

   /**
    * Assigned only when bypass was off at construction; otherwise it stays null and getFile
    * returns null.
    */
   File file;

   /**
    * Null until attachParent runs.
    */
   String specificationText;

   // keyed by the key objects themselves: the decoded keys are all "", each its own object
   Map properties = new IdentityHashMap();

   /**
    * Shared by all instances and filled lazily by getDocumentClass; it is separate from
    * ServerNode.documentClass.
    */
   static Class documentClass;

   /**
    * Set by attachParent, which ServerNode.getChildren calls for each child it loads.
    */
   ServerNode parent;

   /**
    * Used as the caption; it may be shortened in the constructor.
    */
   String fileName;

   static {

      // IconFactory loads both icons when the class initializes, before any node exists.
      defaultIcon = IconFactory.loadIcon(decode(prepare("")));

      alternateIcon = IconFactory.loadIcon(decode(prepare("")));
   }

   /**
    * Reads the shared flag once so all steps below agree on one value; the accessor and its
    * session must be non-null because the login profile is read from them first.
    */
   public FileNode(File file, DatabaseAccessor accessor) {

      boolean wasBypass = ServerNode.bypass;

      setLoginProfile(accessor.getSession().getProfile());

      fileName = file.getName();

      if (!wasBypass) {
         // When the search literal occurs in the name, only the text before its last occurrence is
         // kept; otherwise the full name stays.
         if (fileName.lastIndexOf("") > -1) //$NON-NLS-1$
            fileName = fileName.substring(0, fileName.lastIndexOf("")); //$NON-NLS-1$

         this.file = file;

         putProperty(strings[1], strings[0] + fileName);
      }

      // Runs whatever the flag was, so after a bypassed construction the stored value is null.
      putProperty(strings[2], this.file);

      // Each bypassed construction flips the toggle, and ServerNode's constructor reads that
      // toggle to decide whether to invert bypass.
      if (wasBypass)
         DiagramController.toggleFlag = !DiagramController.toggleFlag;
   }

   /**
    * Listeners are not stored, so removeChangeListener below has nothing to undo.
    */
   public void addChangeListener(ChangeListener listener) {

   }

   /**
    * Requires parent.accessor with a live session. The property read at the end comes from this
    * node's own map; if nothing was stored under that key, string concatenation inserts "null".
    */
   protected void attachParent(ServerNode parent) {

      this.parent = parent;

      putProperty(strings[5], parent);

      specificationText = strings[10] + parent.accessor.getSession().getServerName()
            + strings[7]
            + parent.accessor.getSession()
                  .getLoginParameters().getParameterValue(strings[4])
            + strings[6]
            + getProperty(strings[9]);

      // Stored as a property as well as in the field that getSpecification returns.
      putProperty(strings[8], specificationText);
   }

   public boolean allowsChildren() {

      return false;
   }

   public File getFile() {

      return file;
   }

   public String getCaption() {

      return fileName;
   }

   /**
    * A leaf has no children, so refresh below also yields null.
    */
   public StudioNode[] getChildren(boolean refresh) {

      return null;
   }

   public StudioAction[] getCustomActions() {

      return customActions;
   }

   /**
    * Types 132 and 133 share one lazily loaded class and every other type gets null; while bypass
    * is on, whatever was loaded earlier is returned, which may still be null.
    */
   public Class getDocumentClass(int type) {

      switch (type) {
      case 132:
      case 133:

         if (!ServerNode.bypass) {
            if (documentClass == null) {
               // A missing class surfaces as NoClassDefFoundError through loadClass.
               documentClass = loadClass(strings[3]);
            }
         }

         return documentClass;
      }

      return null;
   }

   public StudioNodeFilter getFilter() {

      return null;
   }

   /**
    * Type 2 returns alternateIcon; 0, 1 or any other value returns defaultIcon.
    */
   public Icon getIcon(int type) {

      switch (type) {
      case 2:
         return alternateIcon;
      case 0:
      default:
         return defaultIcon;
      }
   }

   /**
    * IdentityHashMap compares keys with ==, so a lookup only succeeds with the very key object
    * passed to putProperty.
    */
   public Object getProperty(Object key) {

      return properties.get(key);
   }

   public String getSpecification() {

      return specificationText;
   }

   public String getTooltip() {

      return ""; //$NON-NLS-1$
   }

   /**
    * With bypass off, only the two custom codes and 132 are enabled. With bypass on, any odd code
    * is enabled, so 133 and CHOOSE_ACTION_CODE (678151) pass while 132 and OPEN_ACTION_CODE
    * (678152) do not.
    */
   public boolean isActionEnabled(int action) {

      if (!ServerNode.bypass) {
         switch (action) {
         case CHOOSE_ACTION_CODE:
         case OPEN_ACTION_CODE:
         case 132:
            return true;
         }

         return false;
      }

      return (action & 1) != 0;
   }

   /**
    * Follows the same rule as isActionEnabled, so both methods give the same answer for every
    * code.
    */
   public boolean isActionSupported(int action) {

      if (!ServerNode.bypass) {
         switch (action) {
         case CHOOSE_ACTION_CODE:
         case OPEN_ACTION_CODE:
         case 132:
            return true;
         }

         return false;
      }

      return (action & 1) != 0;
   }

   public boolean isFilterSet() {

      return false;
   }

   /**
    * Returns 1 when an action was handled and 0 when the code matches neither action. While
    * bypassed, it returns the dialog's raw answer instead.
    */
   public int performCustomAction(CustomActionEvent e) {

      boolean wasBypass = ServerNode.bypass;
      int chooseCode = CHOOSE_ACTION_CODE;

      if (wasBypass) {
         // while bypassed the open code shows the choice dialog
         chooseCode = OPEN_ACTION_CODE;

      } else if (e.getActionCode() == OPEN_ACTION_CODE) {

         // Only an existing file is opened; a missing one produces an error dialog that shows its
         // absolute path, and the method still returns 1.
         if (file.exists()) {

            ActionController.openFile(file);

            return 1;
         }

         NarrowOptionPane.showErrorDialog(StudioApplication
               .getCurrentFrame(), strings[14] + file.getAbsolutePath()
               + strings[13]);

         return 1;
      }

      // With bypass on, chooseCode holds the open code, so the dialog appears for the open action
      // instead.
      if (e.getActionCode() == chooseCode) {

         final JRadioButton removeFromListButton = new JRadioButton(strings[11]
               + fileName + strings[15]);
         final JRadioButton deleteFileButton = new JRadioButton(strings[11]
               + fileName + strings[12]);

         // The message array shows a label above two radio buttons. The ButtonGroup makes them
         // exclusive, and preselecting the first means exactly one is selected when OK is pressed.
         final Object[] options = new Object[3];
         final ButtonGroup grp = new ButtonGroup();
         grp.add(removeFromListButton);
         grp.add(deleteFileButton);
         removeFromListButton.setSelected(true);
         options[0] = new JLabel(strings[16]);
         options[1] = removeFromListButton;
         options[2] = deleteFileButton;

         // Cancel or closing the window yields a value other than OK_OPTION.
         int answer = JOptionPane.showConfirmDialog(StudioApplication
               .getCurrentFrame(), options,
               StudioApplication.getTitle(),
               JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

         // While bypassed, the answer is returned without removing or deleting anything.
         if (wasBypass) {

            return answer;
         }

         if (answer != JOptionPane.OK_OPTION) {

            return 1;
         }

         // This choice only unlists the file; it stays on disk.
         if (removeFromListButton.isSelected()) {

            NodeRegistry.getInstance().removeFile(file);

            return 1;
         }

         if (deleteFileButton.isSelected()) {

            // the second choice also removes the file from disk
            NodeRegistry.getInstance().removeFile(file);

            // Existence is checked first, so a file that is already gone is left alone; either way
            // the method returns 1.
            if (file.exists()) {

               file.delete();
            }
         }

         return 1;
      }

      return 0;
   }

   /**
    * No explorer events are handled; 0 is returned for every event.
    */
   public int processEvent(NodeEvent event) {

      return 0;
   }

   public void putProperty(Object key, Object value) {

      properties.put(key, value);
   }

   /**
    * Delegates to getChildren(true), which returns null for this leaf.
    */
   public StudioNode[] refresh(StudioNode[] rootNodes, int depth) {

      return getChildren(true);
   }

   public void removeChangeListener(ChangeListener listener) {

   }

   public void setChildren(StudioNode[] children) {

   }

   /**
    * Converts the checked ClassNotFoundException into an Error so callers need no try block.
    */
   static Class loadClass(String className) {

      try {
         return Class.forName(className);

      } catch (ClassNotFoundException e) {

         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Works on a copy of the characters: a one-character input has its only char XORed with 0x63,
    * while empty and longer inputs pass through unchanged.
    */
   private static char[] prepare(String s) {

      char[] chars = s.toCharArray();

      if (chars.length < 2) {
         if (chars.length == 0)
            return chars;

         chars[0] ^= 0x63;
      }

      return chars;
   }

   /**
    * XORs each char in place with a key picked by its position modulo 5, so positions 0 and 5
    * share a key, as do 1 and 6. It then builds a new String, and each call yields a distinct
    * object.
    */
   private static String decode(char[] chars) {

      int i = 0;

      while (i < chars.length) {
         int key;

         switch (i % 5) {
         case 0:
            key = 116;
            break;
         case 1:
            key = 49;
            break;
         case 2:
            key = 121;
            break;
         case 3:
            key = 43;
            break;
         default:
            key = 99;
            break;
         }

         chars[i] ^= key;
         i++;
      }

      return new String(chars);
   }

}
