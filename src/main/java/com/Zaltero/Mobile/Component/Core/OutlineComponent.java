package com.Zaltero.Mobile.Component.Core;

import com.Zaltero.Mobile.Native.EMBDocBKNode;
import com.Zaltero.Mobile.Task.EMB.Result.EMBResult;
import com.Zaltero.Mobile.Task.EMB.Result.IEMBHander;
import com.Zaltero.Mobile.Task.OTNode;
import com.Zaltero.Mobile.Task.OutlineTask;

import java.util.LinkedList;
import java.util.List;

/**
 * the bookmark view component
 * 
 */
public abstract class OutlineComponent extends AbsDocComponent {
	public OutlineComponent(BaseDocumnet view) {
		super(view);
	}

	/**
	 * load the children outline node
	 * 
	 * @param pnode
	 *            parent outline node
	 * @see OTNode
	 */
	public void FaLoadOutline(OTNode pnode) {
		// Loading runs asynchronously. The task is posted to the document view, and the children
		// arrive later through OTResult, not as a return value.
		OTResult result = new OTResult(pnode);
		OutlineTask task = new OutlineTask(this.getDoc(), result);
		docview.postTaskRun(task);
	}

	/**
	 * bookmark loading result
	 * 
	 * @param parent
	 *            parent outline node
	 * @param children
	 *            children outline nodes
	 */
	protected abstract void result(EMBDocBKNode parent, List<OTNode> children);

	/**
	 * bookmark loading result returned
	 * 
	 * 
	 */
	public class OTResult extends EMBResult {
		/**
		 * parent bookmark node
		 */
		public EMBDocBKNode mParent;

		/**
		 * children bookmark nodes
		 */
		public List<OTNode> mChildren;

		/**
		 * constructor
		 * 
		 * @param node
		 *            parent bookmark node
		 */
		public OTResult(EMBDocBKNode node) {
			this.mParent = node;
			// Starts empty rather than null, so result() always gets a list even when no children
			// are added.
			mChildren = new LinkedList<OTNode>();
		}

		@Override
		public void centralizeHandlerResult(IEMBHander h) {
			// Reaches the enclosing component, passing the same parent node the load was started
			// with.
			OutlineComponent.this.result(this.mParent, this.mChildren);
		}
	}
}
