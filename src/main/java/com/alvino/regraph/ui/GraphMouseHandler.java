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
    	int L = 0;
    		if ((L == 0 ) && (this.handler != null) && ( (L != 0 ) || (this.handler == GridGraphUI.getMarquee(this.editor))))
            {
              GridGraphUI.getMarqueeHandler(this.editor).mouseDragged(mouseEvent);
            } 

    		 if ((L == 0 ) && (this.handler == null) && ( (L != 0 ) || (!this.editor.isEditing(GridGraphUI.getGraph(this.editor))) ) && ( (L != 0 ) || (GridGraphUI.getFocus(this.editor) != null)))
    	        {
    	          if ((L == 0 ) && ( (L != 0 ) || (!GridGraphUI.getGraphView(this.editor).isCellSelected(GridGraphUI.getFocusCell(this.editor).getCell())) ) )
    	          {
    	            this.editor.selectCellForEvent(GridGraphUI.getFocusView(this.editor).getCell(), mouseEvent);
    	            this.cell = null;
    	          }if ((L != 0 ) ||    GridGraphUI.getHandle(this.editor) != null)
    	          {
    	            GridGraphUI.getHandleMouse(this.editor).mousePressed(mouseEvent);
    	          }
    	          this.handler = GridGraphUI.getPressHandler(this.editor);
    	        }
    		 
    		 
    	          if ((L  != 0) ||  (GridGraphUI.getAutoscrollTarget(this.editor) != null))
    	          {
    	            if ((L == 0 ) &&  (this.handler == GridGraphUI.getAutoscrollHandler(this.editor)))
    	            {
    	              GridGraphUI.getAutoscrollMouse(this.editor).mouseDragged(mouseEvent);
    	              
    	            }
    	            else
    	                    BasicGraphUI.autoscroll(GridGraphUI.getAutoscrollComponent(this.editor), mouseEvent.getPoint());
    	            
    	          }
    	          else
    	            BasicGraphUI.autoscroll(GridGraphUI.getAutoscrollComponent(this.editor), mouseEvent.getPoint());
    	        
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
      int L = 0 ;
      this.handler = null;

      boolean isConsumed = mouseEvent.isConsumed();
      if ((L ==  0) && (isConsumed) )
        return;

      boolean isEnabled = GridGraphUI.getGraphComponent(this.editor).isEnabled();
      if ((L == 0)&&( ! isEnabled))
        return;

      int buttons = mouseEvent.getButton();
      if ((L == 0)&(buttons != 1)) {
        return;
      }

      GridGraphUI.getFocusComponent(this.editor).requestFocus();

      int tolerance = GridGraphUI.getToleranceSource(this.editor).getTolerance();
      Rectangle2D hitRegion = new Rectangle2D.Double(
        mouseEvent.getX() - tolerance, mouseEvent.getY() - tolerance, 2 * tolerance, 2 * tolerance);
      hitRegion = GridGraphUI.getTransform(this.editor).fromScreen(hitRegion);
      
      CellView hitRoot =  GridGraphUI.getHitView(this.editor);

      GridGraphUI.setFocus(this.editor, hitRoot == null ? null  :GridGraphUI.getAlternateView(this.editor).intersects(GridGraphUI.getHitContext(this.editor), hitRegion) ? GridGraphUI.getHitTarget(this.editor) : null);

      cell = GridGraphUI.getViewModel(this.editor).getNextViewAt(GridGraphUI.getHitRoot(this.editor), mouseEvent.getX(), mouseEvent.getY());
      if ((L == 0) &( GridGraphUI.getEditingView(this.editor) == null)) {
        GridGraphUI.setFocusCell(this.editor, cell);
      }
      GridGraphUI.completeEditingOf(this.editor);

      boolean isForceMarqueeEvent = this.editor.isForceMarqueeEvent(mouseEvent);
      boolean isToggleSelectionEvent = false;

      if ( (L==0) &(isForceMarqueeEvent == false))
      {
        if ((L == 0)&(mouseEvent.getClickCount() == GridGraphUI.getCellEditor(this.editor).getEditClickCount()))
        {
          if ((L == 0)&(GridGraphUI.getEditingHandle(this.editor) == null))
          {
            isToggleSelectionEvent = this.editor.isToggleSelectionEvent(mouseEvent);
          }
          else if ((L == 0)&(GridGraphUI.getEditingNode(this.editor).isLeaf()))
          {
            if ((L == 0)&(GridGraphUI.getEditedView(this.editor).getParentView() == null))
            {
              if ((L == 0)&(GridGraphUI.getGraphModel(this.editor).isCellEditable(GridGraphUI.getEditedCellView(this.editor).getCell())))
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
        }if ((L == 0) &(isToggleSelectionEvent == false))
        {
          if ((L == 0) && (GridGraphUI.getCellHandle(this.editor) != null))
          {
            GridGraphUI.getHandleOwner(this.editor).mousePressed(mouseEvent);
            this.handler = GridGraphUI.getHandleMouseHandler(this.editor);
          }

          if ((L == 0) &( mouseEvent.isConsumed() == false))
          {
            if ((L == 0 )&( this.cell != null))
            {
              isToggleSelectionEvent = GridGraphUI.getSelectionModel(this.editor).isCellSelected(cell.getCell());
              if ((L == 0) &(isToggleSelectionEvent == false))
              {
                this.editor.selectCellForEvent(cell.getCell(), mouseEvent);

                GridGraphUI.setFocusView(this.editor, cell);
                if ((L == 0)&(GridGraphUI.getDragHandle(this.editor) != null))
                {
                  GridGraphUI.getDragHandler(this.editor).mousePressed(mouseEvent);
                  this.handler = GridGraphUI.getDragMouseHandler(this.editor);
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
      }if( (L==0) &(isToggleSelectionEvent == false))
      {
        if ((L == 0) &((GridGraphUI.getPendingMarquee(this.editor) == null) || (this.editor.isToggleSelectionEvent(mouseEvent) && (GridGraphUI.getPendingHandle(this.editor) != null))))
          return;
        GridGraphUI.getDefaultMouse(this.editor).mousePressed(mouseEvent);
        this.handler = GridGraphUI.getDefaultHandler(this.editor);
      }
    }
}
