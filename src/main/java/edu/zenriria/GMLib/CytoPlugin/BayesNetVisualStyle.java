package edu.zenriria.GMLib.CytoPlugin;

import cytoscape.visual.Arrow;
import cytoscape.visual.VisualStyle;
import cytoscape.visual.calculators.GenericNodeLabelCalculator;
import cytoscape.visual.calculators.NodeLabelCalculator;
import cytoscape.visual.mappings.ObjectMapping;
import cytoscape.visual.mappings.PassThroughMapping;

/**
 * The style is registered by the plugin and looked up by NAME in BayesNetAdapter.
 */
public class BayesNetVisualStyle extends VisualStyle {
	public final static String NAME = "Bayes Net";
	
	public BayesNetVisualStyle() {
		super(BayesNetVisualStyle.NAME);
		
		/* put the network into directed mode */
		(getEdgeAppearanceCalculator()).setDefaultEdgeTargetArrow(Arrow.BLACK_ARROW);
		
		/* Set the default node label to a stringified value of the node's variable value */
		ObjectMapping nlm = new PassThroughMapping("null", BayesNetAdapter.GMLIB_VAR_ATT_NAME);
	
		// Labels pass through the GMLibVarName attribute, which the adapter writes on node
		// creation and change, so each label shows its variable name.
		NodeLabelCalculator nlc = new GenericNodeLabelCalculator(BayesNetAdapter.GMLIB_VAR_ATT_NAME, nlm);
		(getNodeAppearanceCalculator()).setNodeLabelCalculator(nlc);

	}

}
