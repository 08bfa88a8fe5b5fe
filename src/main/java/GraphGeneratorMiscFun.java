/*
 * Builds random acyclic directed graphs over two-valued variables and writes them out as BIF
 * networks, Graphviz DOT text and signature strings. gg places the given names in a random order
 * with Y appended last. It joins the nodes into one connected chain through addConns and then adds
 * a random number of extra edges. Every edge points from an earlier node in that order to a later
 * one, so the order stays a topological order and Y never gets a child. The writers and
 * makeSubSignature cast each node's conditional probability to ActivatorRepressor, and
 * generateBifFile and generateBifToStdOut make that cast only for nodes with parents, so those
 * graphs must have such factors attached first. Random draws made through getInt and getDouble
 * share the single static rsg.
 */
import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;
import edu.zenriria.GMLib.DiscreteFactor;
import edu.zenriria.GMLib.DiscreteVariable;
import edu.zenriria.GMLib.Node;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class GraphGeneratorMiscFun {

	/**
	 * One generator shared by every static method here, so any draw made through getInt or
	 * getDouble advances the same sequence whose seed getIntialDetails logs.
	 */
	public static RandomSeedGenerator rsg= new RandomSeedGenerator();

	/**
	 * This method prints out the Date and random seed used for a particular run to generate the model
	 * @param logWriter takes in bufferderWriter to this method
	 */
	public static void getIntialDetails(BufferedWriter logWriter){
		// The three header lines are written in order; an IOException stops the rest, prints the
		// message and returns. The writer is neither flushed nor closed here, so the caller keeps
		// ownership of it.
		try{
			logWriter.write("ReadMe Log "+"\n");
			logWriter.write("Random seed: "+rsg.getRandomSeed()+"\n");
			logWriter.write("Random seed Date: "+rsg.getDateOfRandomSeed()+"\n");
		}
		catch(IOException e){
			System.out.println("Error : Intial Log Details"+ e.getMessage());
		}		
	}

	/**
	 * This method returns a directory name built from the current time and date, in the form HHmm_MMddyy.
	 * @return name 
	 */
	public static String getUniqueDirectoryName() {
		// Both calendars read the current clock separately: cal supplies the hour and minute, and
		// date_created supplies the date part.
		Calendar cal = new GregorianCalendar();
		Calendar date_created = Calendar.getInstance();
		// MMddyy gives two digits each for month, day and year, so the whole name is always four
		// digits, an underscore and six digits.
		DateFormat df = new SimpleDateFormat("MMddyy");
		String formatted_date = df.format(date_created.getTime());
		// Hour and minute are zero-padded, so 9:05 gives "0905" and 14:30 gives "1430" before
		// the underscore.
		String name = String.format("%02d%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)) + "_" + formatted_date;
		return name;
	}


	/**
	 * This method generates a graph by adding nodes, connecting them and adding noise.
	 * It returns a DirectedGraph.
	 * @param orderArray array to receive order of directedNodes during graph generation
	 * @param nodeNames names of the nodes to create (Y is always added last)
	 * @return DirectedGraph
	 */
	public static DirectedGraph gg(DirectedNode[][] orderArray, Set<String> nodeNames){		

		// connSet and unexplored are filled and drained by addConns; after the call unexplored is
		// empty and connSet holds every node.
		SortedSet<Node> connSet = new TreeSet<Node>();
		SortedSet<Node> unexplored = new TreeSet<Node>();
		DirectedGraph dg = new DirectedGraph("DAG");
		LinkedList<DirectedNode> nameNodes = new LinkedList<DirectedNode>();
		boolean noOrder = true;
		if(noOrder){
			for (String s : nodeNames){
				nameNodes.add(makeNode(dg, s));
			}
			// The shuffle uses the default random source in Collections rather than rsg, so the
			// node order is not drawn from rsg.
			Collections.shuffle(nameNodes);
			// Y is appended after the shuffle, so it is always the last node in the order and,
			// because every edge runs forward in the order, always a sink.
			nameNodes.add(makeNode(dg, "Y"));
		}else{
			System.out.println(" ORDER ENFORCED");
			boolean includeX = true;
			if(!includeX){
				for (String s : nodeNames){
					nameNodes.add(makeNode(dg, s));
				}
				nameNodes.addLast(makeNode(dg, "Y"));
			} else { //include X at random point
				for (String s : nodeNames){
					if (!s.equals("X")) 
						nameNodes.add(makeNode(dg, s));
				}
				int insert = getInt(nameNodes.size());
				nameNodes.add(insert, makeNode(dg, "X"));
				nameNodes.add(makeNode(dg, "Y"));
			}
		}

		DirectedNode[] orderedNodes = nameNodes.toArray(new DirectedNode[0]);

		{
			// The chosen order is handed back through row 0, so a non-null orderArray needs at
			// least one row.
			if(orderArray !=null) {
				orderArray[0]=orderedNodes;
				for(int i=0; i<orderArray.length;i++)
					for(int j=0;j<orderedNodes.length;j++);
			}
		}
		int noOfNodes = orderedNodes.length;
		for (int i = 0; i < orderedNodes.length; i++){
			unexplored.add(orderedNodes[i]);
		}
		// The chain starts at the first node in the order and ends once every node has been
		// linked, adding exactly noOfNodes-1 edges.
		addConns(dg, connSet, unexplored, orderedNodes[0], orderedNodes);

		// A connected chain needs noOfNodes-1 edges and a complete forward-only graph has
		// noOfNodes*(noOfNodes-1)/2; with 5 nodes that is 4 and 10, leaving 6 spare edges, so
		// between 0 and 6 extra tries are drawn.
		int minEdge = noOfNodes-1;
		int maxEdge = noOfNodes*(noOfNodes-1)/2;
		int extraEdges = maxEdge - minEdge;
		int addtionalEdges = getInt(extraEdges+1);

		// noise edges always point from the earlier node in the order to the later one
		for (int i = 0; i < addtionalEdges; i++){
			// Each try picks two positions independently; equal positions or an edge that already
			// exists add nothing, so fewer edges than tries may be added.
			int a = getInt(orderedNodes.length);
			int b = getInt(orderedNodes.length);

			if (a > b && !dg.hasEdge(orderedNodes[b], orderedNodes[a]))
				dg.addEdge(orderedNodes[b], orderedNodes[a]);
			else if (b > a && !dg.hasEdge(orderedNodes[a], orderedNodes[b]))
				dg.addEdge(orderedNodes[a], orderedNodes[b]);
		}

		return dg;
	}


	/**
	 * This method is automatically called by the make graph method as a helper to connect all the nodes.
	 * @param dg DirectedGraph
	 * @param conn explored neighbors
	 * @param unexp unexplored neighbors
	 * @param a current node
	 * @param nodes complete list of directed nodes
	 * @return always null
	 */
	private static String addConns(DirectedGraph dg, SortedSet<Node> conn, SortedSet<Node> unexp, DirectedNode a, DirectedNode[] nodes){
		// Marks the current node and its neighbours as connected so they are not picked again as
		// the next link.
		Node[] neighbors = dg.getNeighbors(a);
		unexp.remove(a);
		conn.add(a);
		for (int i = 0; i < neighbors.length; i++){
			unexp.remove(neighbors[i]);
			conn.add(neighbors[i]);
		}
		if(!unexp.isEmpty()){
			Iterator i = unexp.iterator();
			// Skipping r elements and taking the next selects the (r+1)th remaining node; with 3
			// unexplored nodes and r = 2, the third node in sorted order is chosen.
			int r = getInt(unexp.size());
			while (r-- > 0 ){
				i.next();
			}
			DirectedNode b = (DirectedNode)i.next();
			// the edge goes from whichever of the two nodes comes first in the order
			for(DirectedNode temp:nodes)
			{
				// The nodes are compared by name, and whichever of a or b appears first in the
				// order becomes the source; with order [C, A, B], a = A and b = C, C is met first
				// and the edge is C -> A.
				if( temp.toString().equals(a.toString())){
					dg.addEdge(a, b);
					break;
				}
				else if( temp.toString().equals(b.toString())){
					dg.addEdge(b, a);
					break;

				}
			}

			// Recursion continues from the newly linked node, so recursion depth grows with the
			// number of nodes.
			addConns(dg, conn, unexp, b,nodes);

		}
		return null;
	}

	/**
	 * This method makes a instance of a new variable(node)s, adds names and values for discrete variable 
	 * The node is added to directed graph and returned as a directed node
	 * @param dg
	 * @param varName
	 * @return node
	 */	
	public static DirectedNode makeNode(DirectedGraph dg, String varName){
		// The states are always "false" then "true", which matches the fixed two-value declaration
		// the BIF writers emit for every variable.
		DiscreteVariable var = new DiscreteVariable(varName, new String[] {"false", "true"});
		DirectedNode node = dg.addNode(var);

		return node;
	}

	/**
	 * This method builds a signature string from each node with its parents and children
	 * @param dg
	 * @return signature
	 */
	public static String makeSignature(DirectedGraph dg){
		// The string depends on the order getNodes returns; node hapR with parent vpsR and child Y
		// gives "hapR^vpsR|:Y,".
		DirectedNode[] nodes = dg.getNodes();
		StringBuffer signature = new StringBuffer();
		for (DirectedNode node : nodes){
			signature.append(node.toString()).append("^");
			DirectedNode[] parents = node.getParents();
			DirectedNode[] children = node.getChildren();
			for (DirectedNode parent : parents){
				signature.append(parent.toString()).append("|");
			}
			for (DirectedNode child : children){
				signature.append(":").append(child.toString());
			}
			signature.append(",");
		}
		return signature.toString();
	}

	/**
	 * This method computes a subsignature based on the activator and repressor relations
	 * @param dg
	 * @return String subsignature
	 */
	public static String makeSubSignature(DirectedGraph dg){
		DirectedNode[] nodes = dg.getNodes();
		StringBuffer signature = new StringBuffer();
		for (DirectedNode node : nodes){
			// Concatenates each node's attribute text in getNodes order with no separator.
			signature.append((( ActivatorRepressor) node.getCondProb()).getAttributes());	
		}
		return signature.toString();
	}


	/**
	 * Delegates to the shared generator; callers use the result as an index into arrays of size
	 * num.
	 */
	public static int getInt(int num){
		return rsg.getInt(num);
	}


	public static double getDouble(){
		return  rsg.getDouble();
	}

	public static void generateBifFile(DirectedGraph dg, BufferedWriter bif, String ID){
		DirectedNode[] nodes = dg.getNodes();

		try {
			// The network is named N followed by the caller's ID; each variable block then
			// declares the two states in makeNode order.
			bif.write("\n network N"+ID+" {}\n");

			for (DirectedNode n : nodes){
				bif.write("variable \""+n.getVariable().getName()+"\" { //2values "+"\n");
				bif.write("\t type discrete[2] {  "+"\"false\"  \"true\" };\n");
				bif.write( "}\n");
			}

			//format probabilities
			bif.write("\n");
			for (DirectedNode n : nodes) {
				DirectedNode[] parents = n.getParents();
				// Root nodes read their table through a one-variable reorder and are tagged with
				// the AncestralNode property.
				if (parents.length == 0){
					bif.write("probability ( "+"\""+n.getVariable().getName()+"\" ) ");
					bif.write("{ //1 variable(s) and 2 values "+"\n");
					bif.write("\ttable ");
					DiscreteVariable[] reorder = new DiscreteVariable[parents.length+1];
					reorder[0] = (DiscreteVariable) n.getVariable();
					double[] values = ((DiscreteFactor) n.getCondProb()).reorderValuesArray(reorder);

					for (int i = 0; i < values.length; i++) {
						bif.write(values[i]+" ");
					}
					bif.write(";\n");
					bif.write("\t property AncestralNode ;\n");
					bif.write("} \n\n");
				} else {
					bif.write("probability ( "+"\""+n.getVariable().getName()+"\" ");

					// The header lists the parents from last to first, while the reorder array
					// below lists them first to last with the node itself last.
					for (int i = parents.length-1; i >=0; i--){
						bif.write("\""+ parents[i].getVariable().getName()+ "\" ");

					}
					bif.write(" ) ");
					bif.write("{ //"+(parents.length+1)+" variable(s) ");
					// The value count is two to the number of variables; a node with 2 parents has
					// 3 variables and 8 values.
					bif.write("and "+(1 << (parents.length+1)) +" values "+"\n");
					bif.write("\ttable ");

					DiscreteVariable[] reorder = new DiscreteVariable[parents.length+1];
					reorder[parents.length] = (DiscreteVariable) n.getVariable();
					for (int i = 0; i < reorder.length-1; i++) {
						reorder[i] = (DiscreteVariable) parents[i].getVariable();
					}
					double[] values = ((ActivatorRepressor) n.getCondProb()).reorderValuesArray(reorder);
					for (int i = 0; i < values.length; i++) {
						bif.write(values[i]+" ");
					}
					bif.write(";\n");

					ActivatorRepressor ab= (ActivatorRepressor)n.getCondProb();
					// One property line per parent, holding the parent name, Act or Rep, and Add
					// or Multi, for example "property\tvpsR\tAct\tAdd;".
					for (DirectedNode p : parents){
						String actRep = "";
						String addMulti = "";

						actRep = ab.getSingleParentstPropsActRep(p)?"Act":"Rep";
						addMulti = ab.getSingleParentstPropsAddMulti(p)?"Add":"Multi";
						bif.write( "property\t"+p+"\t"+actRep+"\t"+addMulti);
						bif.write(";\n");
					}
					bif.write("}\n");
				}
			}
		} catch (IOException e) {
			// An IOException prints its message and abandons the remaining output, leaving the
			// file partly written.
			System.out.println(e.getMessage());

		}

	} 

	public static void generateGraphviz(DirectedGraph dg, BufferedWriter writer, String modelId, double score){
		String model = "N" + modelId;
		try {
			writer.write("digraph " + model + " {\n");
			writer.write("node [fontname=\"/System/Library/Fonts/Times.dfont\"]\n");
			writer.write("edge [fontname=\"/System/Library/Fonts/Times.dfont\"]\n");

			for (DirectedNode n : dg.getNodes()) { 
				// Each attribute line is split on tabs, and only lines with exactly four fields
				// are drawn, as an edge from the second field to the first.
				String[] parentsDetails = ((ActivatorRepressor)n.getCondProb()).getAttributes().split("\n");
				for (int i =0 ; i<parentsDetails.length;i++){
					String[] indDetails = parentsDetails[i].split("\t");
					if (indDetails.length==4){
						if (indDetails[2].equals("Act") && indDetails[3].equals("Multi")) {
							// Each edge is preceded by a default edge statement, so the colour
							// applies to that edge and any that follow until the next one.
							writer.write("edge [color = black] ; /*All activator and multiplicative are black*/ \n");
							writer.write(indDetails[1] + "->" + indDetails[0] + "\n");
						}
						if (indDetails[2].equals("Act") && indDetails[3].equals("Add")) {
							writer.write("edge [color = blue] ; /*All activator and additive are blue*/ \n");
							writer.write(indDetails[1] + "->" + indDetails[0] + "\n");
						}
						if (indDetails[2].equals("Rep") && indDetails[3].equals("Multi")) {
							writer.write("edge [color = Red] ; /*All Repressors and multiplicative are Red*/ \n");
							// Repressor edges end in a flat tee arrowhead instead of the usual
							// arrow.
							writer.write(indDetails[1] + "->" + indDetails[0] + " [arrowhead = \"tee\"]" + "\n");
						}
					}

				}
			}
			// The doubled backslash writes a literal \n into the DOT label, so Y shows the model
			// id and score on two lines.
			writer.write("Y [label = \"Y: "+modelId+"\\n "+Double.toString(score)+"\"];\n");
			writer.write("}\n");
		} catch (IOException e) {
			System.out.println(e.getMessage());

		}
	}

	/**
	 * This builds graph, signature and return graph
	 * @param signature 
	 * @return graph built
	 */
	private static DirectedGraph buildTestGraphOne(Set<String> signature){

		// Fixed graphs with known edges, built by name, whose signatures are added to the given
		// set.
		DirectedGraph dg = new DirectedGraph("test");
		makeNode(dg, "vpsT");
		makeNode(dg, "X");
		makeNode(dg, "vpsR");
		makeNode(dg, "Y");
		makeNode(dg, "hapR");
		dg.addEdge("X", "vpsR");
		dg.addEdge("vpsT", "vpsR");
		dg.addEdge("vpsR", "hapR");
		dg.addEdge("hapR", "Y");

		String s = makeSignature(dg);
		signature.add(s);
		return dg;
	}

	private static DirectedGraph buildTestGraphTwo(Set<String> signature){

		DirectedGraph dg = new DirectedGraph("test");
		makeNode(dg, "vpsT");
		makeNode(dg, "X");
		makeNode(dg, "vpsR");
		makeNode(dg, "Y");
		dg.addEdge("X", "vpsR");
		dg.addEdge("vpsT", "vpsR");
		dg.addEdge("vpsR", "Y");
		dg.addEdge("vpsT", "Y");

		String s = makeSignature(dg);
		signature.add(s);
		
		return dg;
	}

	////////////////////////////////////////////////////////////
	//Methods to write to STDOUT


	public static void generateBifToStdOut(DirectedGraph dg){
		DirectedNode[] nodes = dg.getNodes();


			// Same output as generateBifFile, but printed to standard output with the network
			// named just N.
			System.out.print("\n network N {}\n");

			for (DirectedNode n : nodes){
				System.out.print("variable \""+n.getVariable().getName()+"\" { //2values "+"\n");
				System.out.print("\t type discrete[2] {  "+"\"false\"  \"true\" };\n");
				System.out.print( "}\n");
			}

			//format probabilities
			System.out.print("\n");
			for (DirectedNode n : nodes) {
				DirectedNode[] parents = n.getParents();
				if (parents.length == 0){
					System.out.print("probability ( "+"\""+n.getVariable().getName()+"\" ) ");
					System.out.print("{ //1 variable(s) and 2 values "+"\n");
					System.out.print("\ttable ");
					DiscreteVariable[] reorder = new DiscreteVariable[parents.length+1];
					reorder[0] = (DiscreteVariable) n.getVariable();
					double[] values = ((DiscreteFactor) n.getCondProb()).reorderValuesArray(reorder);

					for (int i = 0; i < values.length; i++) {
						System.out.print(values[i]+" ");
					}
					System.out.print(";\n");
					System.out.print("\t property AncestralNode ;\n");
					System.out.print("} \n\n");
				} else {
					System.out.print("probability ( "+"\""+n.getVariable().getName()+"\" ");

					for (int i = parents.length-1; i >=0; i--){
						System.out.print("\""+ parents[i].getVariable().getName()+ "\" ");

					}
					System.out.print(" ) ");
					System.out.print("{ //"+(parents.length+1)+" variable(s) ");
					System.out.print("and "+(1 << (parents.length+1)) +" values "+"\n");
					System.out.print("\ttable ");

					DiscreteVariable[] reorder = new DiscreteVariable[parents.length+1];
					reorder[parents.length] = (DiscreteVariable) n.getVariable();
					for (int i = 0; i < reorder.length-1; i++) {
						reorder[i] = (DiscreteVariable) parents[i].getVariable();
					}
					double[] values = ((ActivatorRepressor) n.getCondProb()).reorderValuesArray(reorder);
					for (int i = 0; i < values.length; i++) {
						System.out.print(values[i]+" ");
					}
					System.out.print(";\n");

					ActivatorRepressor ab= (ActivatorRepressor)n.getCondProb();
					for (DirectedNode p : parents){
						String actRep = "";
						String addMulti = "";

						actRep = ab.getSingleParentstPropsActRep(p)?"Act":"Rep";
						addMulti = ab.getSingleParentstPropsAddMulti(p)?"Add":"Multi";
						System.out.print( "property\t"+p+"\t"+actRep+"\t"+addMulti);
						System.out.print(";\n");
					}
					System.out.print("}\n");
				}
			
		}

	} 
	
	public static void generateGraphvizStdOut(DirectedGraph dg, double score){
		String model = "N";

			System.out.print("digraph " + model + " {\n");
			System.out.print("node [fontname=\"/System/Library/Fonts/Times.dfont\"]\n");
			System.out.print("edge [fontname=\"/System/Library/Fonts/Times.dfont\"]\n");

			for (DirectedNode n : dg.getNodes()) { 
				String[] parentsDetails = ((ActivatorRepressor)n.getCondProb()).getAttributes().split("\n");
				for (int i =0 ; i<parentsDetails.length;i++){
					String[] indDetails = parentsDetails[i].split("\t");
					if (indDetails.length==4){
						if (indDetails[2].equals("Act") && indDetails[3].equals("Multi")) {
							System.out.print("edge [color = black] ; /*All activator and multiplicative are black*/ \n");
							System.out.print(indDetails[1] + "->" + indDetails[0] + "\n");
						}
						if (indDetails[2].equals("Act") && indDetails[3].equals("Add")) {
							System.out.print("edge [color = blue] ; /*All activator and additive are blue*/ \n");
							System.out.print(indDetails[1] + "->" + indDetails[0] + "\n");
						}
						if (indDetails[2].equals("Rep") && indDetails[3].equals("Multi")) {
							System.out.print("edge [color = Red] ; /*All Repressors and multiplicative are Red*/ \n");
							System.out.print(indDetails[1] + "->" + indDetails[0] + " [arrowhead = \"tee\"]"+ "\n");
						}

					}

				}
			}
			// The score is shown in a separate box node named score instead of being added to the
			// Y label as in generateGraphviz.
			System.out.print("score[shape=box, label = \" "+model+" "+Double.toString(score)+"\"];\n");
			System.out.print("}\n");

	}



}
