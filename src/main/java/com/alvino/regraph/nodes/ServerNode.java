/*
 * Models a database server, optionally narrowed to one database, as an expandable explorer node
 * whose children are FileNodes loaded through NodeRegistry. Explorer event 6 attaches it by
 * storing the tree node and explorer and registering it with NodeRegistry, and event 8 detaches
 * it; refreshTree needs that attachment before it can rebuild. Custom actions and matching
 * connection changes schedule RefreshTask, RebuildTask or OpenTask on the Swing event thread with
 * invokeLater. The public static bypass flag, also read by FileNode, changes the path through most
 * methods, and the constructor can invert it when DiagramController.toggleFlag is set.
 */
package com.alvino.regraph.nodes;

import com.alvino.global.SSLogger;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNodeFilter;
import com.alvino.regraph.DiagramController;
import com.alvino.regraph.IconFactory;
import com.alvino.regraph.NodeRegistry;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class ServerNode extends AbstractStudioNode implements NodeContainer {

   static final Icon defaultIcon, alternateIcon;

   /**
    * The rebuild code schedules RebuildTask; the open code equals FileNode.OPEN_ACTION_CODE.
    */
   public static final int REBUILD_ACTION_CODE = 8276181;
   public static final int OPEN_ACTION_CODE = 678152;

   /**
    * Built by this class's own prepare and decode; indexes 0 to 20 are used below.
    */
   private static String[] strings = new String[] { decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
         decode(prepare("")), decode(prepare("")), decode(prepare("")) };

   static {

      defaultIcon = IconFactory.loadIcon(decode(prepare("")));

      alternateIcon = IconFactory.loadIcon(decode(prepare("")));
   }

   /**
    * Bound to Alt+D; its code schedules RebuildTask.
    */
   static StudioAction rebuildAction = new StudioAction(REBUILD_ACTION_CODE, strings[16], strings[18], strings[20],
         IconFactory.loadIcon(strings[14]), KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.ALT_MASK));

   static StudioAction openAction = new StudioAction(OPEN_ACTION_CODE, strings[15], strings[17], (String) null,
         IconFactory.loadIcon(strings[19]), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_MASK));

   /**
    * Static and returned directly by getCustomActions, so every ServerNode shares one array.
    */
   static StudioAction[] customActions = new StudioAction[] { openAction, rebuildAction };

   DatabaseAccessor accessor;
   /**
    * Filled by getChildren or replaced wholesale by setChildren.
    */
   StudioNode[] children;

   /**
    * treeNode and explorer are set on attach event 6 and cleared on detach; with bypass off,
    * refreshTree does nothing while explorer is null.
    */
   DefaultMutableTreeNode treeNode;

   StudioExplorer explorer;

   String specification;

   static Class documentClass;

   /**
    * Null when the one-argument constructor is used; handleConnectionChange treats null as
    * matching every database of the server.
    */
   String databaseName;

   public static boolean bypass = false;

   /**
    * The chained constructor finishes first, so databaseName is still null while it runs.
    */
   public ServerNode(DatabaseAccessor accessor, String databaseName) {

      this(accessor);

      this.databaseName = databaseName;

      SSLogger.getLogger(this).debug(strings[12] + databaseName);
   }

   public ServerNode(DatabaseAccessor accessor) {

      // The flag is captured before any change below, so the inversion at the end uses its value
      // at entry.
      boolean wasBypass = bypass;

      this.accessor = accessor;

      putProperty(strings[3], new String[] { strings[5], strings[6],
            strings[9], strings[8] });

      putProperty(strings[1], strings[10]);

      // Combines the session's server name with one login parameter; the same pair is compared in
      // handleConnectionChange.
      specification = strings[2] + accessor.getSession().getServerName()
            + strings[7]
            + accessor.getSession().getLoginParameters()
                  .getParameterValue(strings[0]);

      putProperty(strings[4], specification);

      // When the toggle is set, bypass becomes the opposite of its value at entry, for example
      // false becomes true; otherwise it is unchanged.
      if (DiagramController.toggleFlag)
         bypass = !wasBypass;
   }

   public void addChangeListener(ChangeListener listener) {
   }

   public boolean allowsChildren() {

      return true;
   }

   public String getCaption() {

      return strings[11];
   }

   /**
    * With bypass off, a refresh or an empty cache reloads the children from NodeRegistry; with
    * bypass on, the current cache is returned untouched and no parents are attached.
    */
   public StudioNode[] getChildren(boolean refresh) {

      boolean wasBypass = bypass;

      if (!wasBypass) {
         // cached children are returned as they are unless a refresh is asked for
         if (children != null && !refresh)
            return children;

         children = NodeRegistry.getInstance().loadNodes(accessor, databaseName);
      }

      if (children == null)
         return null;

      if (!wasBypass) {
         // Parents are attached only after a reload, and the cast requires every loaded child to
         // be a FileNode, or a ClassCastException results.
         for (int i = 0; i < children.length; i++) {

            ((FileNode) children[i]).attachParent(this);
         }
      }

      return children;
   }

   public StudioAction[] getCustomActions() {

      return customActions;
   }

   /**
    * Unlike FileNode's version, the type argument is ignored.
    */
   public Class getDocumentClass(int type) {

      if (!bypass) {
         if (documentClass == null)
            documentClass = loadClass(strings[13]);
      }

      return documentClass;
   }

   public StudioNodeFilter getFilter() {

      return null;
   }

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
    * With bypass off, codes 130, 132, rebuild and open are enabled. With bypass on, only odd codes
    * pass, so REBUILD_ACTION_CODE (8276181) is enabled while 130, 132 and OPEN_ACTION_CODE are
    * not.
    */
   public boolean isActionEnabled(int action) {

      if (!bypass) {
         switch (action) {
         case 132:
         case 130:
         case REBUILD_ACTION_CODE:
         case OPEN_ACTION_CODE:
            return true;
         }

         return false;
      }

      return (action & 1) != 0;
   }

   public boolean isActionSupported(int action) {

      if (!bypass) {
         switch (action) {
         case 132:
         case 130:
         case REBUILD_ACTION_CODE:
         case OPEN_ACTION_CODE:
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
    * With bypass off, the tree is rebuilt only once the node is attached and the session is
    * connected; otherwise it returns silently.
    */
   public void refreshTree() {

      if (!bypass) {
         if (explorer == null)
            return;

         if (!accessor.getSession().isConnected())
            return;
      }

      explorer.rebuildTree(treeNode, this);
   }

   /**
    * Code 130 schedules RefreshTask, the rebuild code RebuildTask and the open code OpenTask. Each
    * returns 1 at once, before the tree changes, and any other code returns 0.
    */
   public int performCustomAction(CustomActionEvent action) {

      boolean wasBypass = bypass;
      int openCode = OPEN_ACTION_CODE;

      if (wasBypass) {
         // while bypassed only code 130 is matched, and it runs the open task
         openCode = 130;

      } else if (action.getAction().getCode() == 130) {

         SwingUtilities.invokeLater(new RefreshTask(this));

         return 1;

      } else if (action.getAction().getCode() == REBUILD_ACTION_CODE) {

         SwingUtilities.invokeLater(new RebuildTask(this));

         return 1;
      }

      if (action.getAction().getCode() == openCode) {

         SwingUtilities.invokeLater(new OpenTask(this));

         return 1;
      }

      return 0;
   }

   public String getTooltip() {

      return strings[10];
   }

   /**
    * Always returns 0; only the attach and detach types change state.
    */
   public int processEvent(NodeEvent event) {

      boolean wasBypass = bypass;
      int removeType = 8;

      if (wasBypass) {
         // while bypassed event type 6 detaches the node
         removeType = 6;

      } else if (event.getEventType() == 6) {
         treeNode = event.getTreeNode();
         explorer = event.getExplorer();

         // Registration on attach is paired with the unregister call on detach below.
         NodeRegistry.getInstance().register(this);

         return 0;
      }

      if (event.getEventType() == removeType) {

         treeNode = null;
         explorer = null;

         NodeRegistry.getInstance().unregister(this);
      }

      return 0;
   }

   /**
    * Passing true forces a reload from NodeRegistry instead of the cache.
    */
   public StudioNode[] refresh(StudioNode[] rootNodes, int depth) {

      return getChildren(true);
   }

   public void removeChangeListener(ChangeListener listener) {

   }

   /**
    * A later getChildren(false) returns this array as it is, without attaching parents.
    */
   public void setChildren(StudioNode[] children) {

      this.children = children;
   }

   public String getSpecification() {

      return specification;
   }

   /**
    * The server name must match first; with bypass off, the login parameter must also equal
    * hostname. For a node bound to one database, a change for that database schedules a refresh,
    * and a change for any other database is ignored.
    */
   public void handleConnectionChange(String server, String hostname,
         String database) {

      boolean wasBypass = bypass;

      String serverName = accessor.getSession().getServerName();
      String parameterValue = accessor.getSession().getLoginParameters()
            .getParameterValue(strings[0]);

      if (!serverName.equals(server))
         return;

      if (!wasBypass) {
         if (!parameterValue.equals(hostname))
            return;

         // a node without a database follows every database of the server
         if (databaseName == null) {

            SwingUtilities.invokeLater(new RefreshTask(this));

            return;
         }
      }

      if (databaseName.equals(database)) {

         SwingUtilities.invokeLater(new RefreshTask(this));
      }
   }

   static Class loadClass(String className) {

      try {
         return Class.forName(className);

      } catch (ClassNotFoundException e) {

         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Same scheme as FileNode.prepare but XORs with 0x34.
    */
   private static char[] prepare(String s) {

      char[] chars = s.toCharArray();

      if (chars.length < 2) {
         if (chars.length == 0)
            return chars;

         chars[0] ^= 0x34;
      }

      return chars;
   }

   /**
    * Uses its own key cycle, and unlike FileNode the result is interned, so equal decoded strings
    * share one instance.
    */
   private static String decode(char[] chars) {

      int i = 0;

      while (i < chars.length) {
         int key;

         switch (i % 5) {
         case 0:
            key = 15;
            break;
         case 1:
            key = 58;
            break;
         case 2:
            key = 61;
            break;
         case 3:
            key = 7;
            break;
         default:
            key = 52;
            break;
         }

         chars[i] ^= key;
         i++;
      }

      return new String(chars).intern();
   }

}
