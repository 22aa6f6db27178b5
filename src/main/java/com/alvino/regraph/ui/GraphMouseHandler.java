package com.alvino.regraph.ui;

import com.alvino.regraph.DiagramController;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.CellView;
import org.jgraph.plaf.basic.BasicGraphUI;
import org.jgraph.plaf.basic.BasicGraphUI.MouseHandler;

/**
 * Handles mouse input for a graph component, managing selection, editing, 
 * handle interactions, marquee selection, and autoscrolling behavior.
 * 
 * <p>This handler builds upon {@link MouseHandler} and provides custom behavior 
 * for interactive graph usage, including:</p>
 * 
 * <ul>
 *   <li>Cell selection handling.</li>
 *   <li>Forwarding drags to the active handle or marquee.</li>
 *   <li>Marquee (rubber-band) selection.</li>
 *   <li>Autoscrolling behavior when dragging near component edges.</li>
 * </ul>
 * 
 */
public class GraphMouseHandler extends MouseHandler {

    /** Reference to the graph UI that owns this handler. */
    private final GridGraphUI editor;

    /**
     * Constructs a new {@code GraphMouseHandler} for the specified graph UI.
     * 
     * @param graphUI the {@link GridGraphUI} instance that this handler will control
     */
    public GraphMouseHandler(GridGraphUI graphUI) {
        graphUI.super();
        this.editor = graphUI;
    }

    /**
     * Does nothing after a selection has been made.
     */
    protected void postProcessSelection(MouseEvent mouseEvent, Object cellObject, boolean isToggled) {
    }

    /**
     * Handles mouse dragging events for the graph.
     * 
     * <p>The method processes the following scenarios:</p>
     * <ul>
     *   <li>Marquee selection continuation</li>
     *   <li>Handling graph editor focus</li>
     *   <li>Dragging of the focused cell's handle</li>
     *   <li>Autoscrolling when dragging near the viewport edge</li>
     * </ul>
     * 
     * @param mouseEvent the {@link MouseEvent} containing information about the drag
     */
    public void mouseDragged(MouseEvent mouseEvent) {
    	int guard = 0;
    		if ((guard == 0 ) && (this.handler != null) && ( (guard != 0 ) || (this.handler == GridGraphUI.getMarquee(this.editor))))
            {
              GridGraphUI.getMarquee(this.editor).mouseDragged(mouseEvent);
            } 

    		 if ((guard == 0 ) && (this.handler == null) && ( (guard != 0 ) || (!this.editor.isEditing(GridGraphUI.getGraph(this.editor))) ) && ( (guard != 0 ) || (GridGraphUI.getFocus(this.editor) != null)))
    	        {
    	          if ((guard == 0 ) && ( (guard != 0 ) || (!GridGraphUI.getGraph(this.editor).isCellSelected(GridGraphUI.getFocus(this.editor).getCell())) ) )
    	          {
    	            this.editor.selectCellForEvent(GridGraphUI.getFocus(this.editor).getCell(), mouseEvent);
    	            this.cell = null;
    	          }if ((guard != 0 ) ||    GridGraphUI.getHandle(this.editor) != null)
    	          {
    	            GridGraphUI.getHandle(this.editor).mousePressed(mouseEvent);
    	          }
    	          this.handler = GridGraphUI.getHandle(this.editor);
    	        }
    		 
    		 
    	          if ((guard  != 0) ||  (GridGraphUI.getHandle(this.editor) != null))
    	          {
    	            if ((guard == 0 ) &&  (this.handler == GridGraphUI.getHandle(this.editor)))
    	            {
    	              GridGraphUI.getHandle(this.editor).mouseDragged(mouseEvent);
    	              
    	            }
    	            else
    	                    BasicGraphUI.autoscroll(GridGraphUI.getGraph(this.editor), mouseEvent.getPoint());
    	            
    	          }
    	          else
    	            BasicGraphUI.autoscroll(GridGraphUI.getGraph(this.editor), mouseEvent.getPoint());
    	        
        if (DiagramController.L)
        {GridGraphUI.gridVisible +=  1;
        }
      }
    

    /**
     * Handles mouse press events for the graph.
     *
     * <p>This method determines which cell (if any) the pointer is located on,
     * handles selection behavior based on modifier keys, and initiates either
     * a marquee selection or a direct edit operation.</p>
     *
     * @param mouseEvent The mouse event that occurred.
     */
    public void mousePressed(MouseEvent mouseEvent) {
      int guard = 0 ;
      this.handler = null;

      boolean isConsumed = mouseEvent.isConsumed();
      if ((guard ==  0) && (isConsumed) )
        return;

      boolean isEnabled = GridGraphUI.getGraph(this.editor).isEnabled();
      if ((guard == 0)&&( ! isEnabled))
        return;

      int buttons = mouseEvent.getButton();
      if ((guard == 0)&(buttons != 1)) {
        return;
      }

      GridGraphUI.getGraph(this.editor).requestFocus();

      int tolerance = GridGraphUI.getGraph(this.editor).getTolerance();
      Rectangle2D hitRegion = new Rectangle2D.Double(
        mouseEvent.getX() - tolerance, mouseEvent.getY() - tolerance, 2 * tolerance, 2 * tolerance);
      hitRegion = GridGraphUI.getGraph(this.editor).fromScreen(hitRegion);
      
      CellView hitRoot =  GridGraphUI.getFocus(this.editor);

      GridGraphUI.setFocus(this.editor, hitRoot == null ? null  :GridGraphUI.getFocus(this.editor).intersects(GridGraphUI.getGraph(this.editor), hitRegion) ? GridGraphUI.getFocus(this.editor) : null);

      cell = GridGraphUI.getGraph(this.editor).getNextViewAt(GridGraphUI.getFocus(this.editor), mouseEvent.getX(), mouseEvent.getY());
      if ((guard == 0) &( GridGraphUI.getFocus(this.editor) == null)) {
        GridGraphUI.setFocus(this.editor, cell);
      }
      GridGraphUI.completeEditingOf(this.editor);

      boolean isForceMarqueeEvent = this.editor.isForceMarqueeEvent(mouseEvent);
      boolean isToggleSelectionEvent = false;

      if ( (guard==0) &(isForceMarqueeEvent == false))
      {
        if ((guard == 0)&(mouseEvent.getClickCount() == GridGraphUI.getGraph(this.editor).getEditClickCount()))
        {
          if ((guard == 0)&(GridGraphUI.getFocus(this.editor) == null))
          {
            isToggleSelectionEvent = this.editor.isToggleSelectionEvent(mouseEvent);
          }
          else if ((guard == 0)&(GridGraphUI.getFocus(this.editor).isLeaf()))
          {
            if ((guard == 0)&(GridGraphUI.getFocus(this.editor).getParentView() == null))
            {
              if ((guard == 0)&(GridGraphUI.getGraph(this.editor).isCellEditable(GridGraphUI.getFocus(this.editor).getCell())))
              {
                boolean forceTriggerEditing = handleEditTrigger(cell.getCell(), mouseEvent);
                if (forceTriggerEditing)
                {
                  mouseEvent.consume();
                  cell = null;
                  isConsumed = mouseEvent.isConsumed();
                  // A consumed event skips the selection handling below
                  isToggleSelectionEvent = isConsumed;
                  
                }
                else
                  isToggleSelectionEvent = this.editor.isToggleSelectionEvent(mouseEvent);
              }
              else
                isToggleSelectionEvent = this.editor.isToggleSelectionEvent(mouseEvent);
            }
            else
              isToggleSelectionEvent = this.editor.isToggleSelectionEvent(mouseEvent);
          }
          else
            isToggleSelectionEvent = this.editor.isToggleSelectionEvent(mouseEvent);
        }
        else
        {

          isToggleSelectionEvent = this.editor.isToggleSelectionEvent(mouseEvent);
        }if ((guard == 0) &(isToggleSelectionEvent == false))
        {
          if ((guard == 0) && (GridGraphUI.getHandle(this.editor) != null))
          {
            GridGraphUI.getHandle(this.editor).mousePressed(mouseEvent);
            this.handler = GridGraphUI.getHandle(this.editor);
          }

          if ((guard == 0) &( mouseEvent.isConsumed() == false))
          {
            if ((guard == 0 )&( this.cell != null))
            {
              isToggleSelectionEvent = GridGraphUI.getGraph(this.editor).isCellSelected(cell.getCell());
              if ((guard == 0) &(isToggleSelectionEvent == false))
              {
                this.editor.selectCellForEvent(cell.getCell(), mouseEvent);

                GridGraphUI.setFocus(this.editor, cell);
                if ((guard == 0)&(GridGraphUI.getHandle(this.editor) != null))
                {
                  GridGraphUI.getHandle(this.editor).mousePressed(mouseEvent);
                  this.handler = GridGraphUI.getHandle(this.editor);
                }mouseEvent.consume();
                this.cell = null;
              }

            }

            isToggleSelectionEvent = mouseEvent.isConsumed();
          }
          else
          {
            isToggleSelectionEvent = mouseEvent.isConsumed();
          }
        }
        else
        {
          isToggleSelectionEvent = mouseEvent.isConsumed();
        }
      }
      else
      {
        isToggleSelectionEvent = mouseEvent.isConsumed();
      }if( (guard==0) &(isToggleSelectionEvent == false))
      {
        if ((guard == 0) &((GridGraphUI.getMarquee(this.editor) == null) || (this.editor.isToggleSelectionEvent(mouseEvent) && (GridGraphUI.getFocus(this.editor) != null))))
          return;
        GridGraphUI.getMarquee(this.editor).mousePressed(mouseEvent);
        this.handler = GridGraphUI.getMarquee(this.editor);
      }
    }
}
