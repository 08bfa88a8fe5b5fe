/*
 * Checks that three input files exist, loads an expression matrix, then for each cluster id in the
 * first file reads that cluster's gene file, resolves its response genes against the matrix and
 * prints a row of binding-site overlap counts. The other helpers score genes with bit patterns:
 * getKOposition gives each condition a 1-based position, getMask and getShift turn a position into
 * a single-bit mask and shift, and getClusterMin counts per gene and pattern the conditions whose
 * discretized value disagrees.
 */
import edu.zenriria.GMLib.io.ExpressionMatrix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Trial2 {
	
	public static void main(String[] args) throws IOException {
		
		File cluterids = new File(args[0]);
		File microArrayExpression = new  File(args[1]);
		File microArrayExpression_dis = new  File(args[2]);
		
		// Each missing input stops the program with exit status 1 before anything is read.
		if (!cluterids.exists()) {
			System.out.println(cluterids + "is missing");
			System.exit(1);
		}
		
		if (!microArrayExpression.exists()) {
			System.out.println(microArrayExpression + "is missing");
			System.exit(1);
		}
		
		if (!microArrayExpression_dis.exists()) {
			System.out.println(microArrayExpression_dis + "is missing");
			System.exit(1);
		}
		
		ExpressionMatrix exp_mat;
		
		BufferedReader inE = new BufferedReader(new FileReader(microArrayExpression));
		// The pattern matches only the whole tokens NA, NaN, na, nan and #DIV/0!.
		exp_mat = new ExpressionMatrix(inE, "^(NA|NaN|na|nan|\\#DIV/0\\!)$");
		inE.close();
		
		inE = new BufferedReader(new FileReader(microArrayExpression_dis));
		new ExpressionMatrix(inE, "^(NA|NaN|na|nan|\\#DIV/0\\!)$");
		inE.close();
		
		String[] clusterids = getFilecontent(cluterids);
		
		for(int i = 0; i<clusterids.length; i++) {
			
			// Relative to the working directory; cluster id 7 gives .../c7.txt, and one missing
			// cluster file ends the run.
			String fullpath = "Perl_Cluster/SizeLsthanEq50/"
					+ "clusterTxtsameAstxtFol/c" + clusterids[i]+".txt" ;
			File yGenes =  new File(fullpath);
			if (!yGenes.exists()) {
				System.out.println(yGenes + "is missing");
				System.exit(1);
			}
			
			String[] responseGenes = Driver.getYGenes(yGenes, exp_mat);
			getBindingSiteAnalysis(clusterids[i], responseGenes);

			}
		}
	
	/**
	 * Returns the trimmed lines in order; an IOException is printed and the lines read before it
	 * are returned.
	 */
	public static String[] getFilecontent(File file) {
		  String line;
		  List<String> list = new ArrayList<String>();
		  try {
			  	FileReader file_reader = new FileReader(file);
			  	BufferedReader buf_reader = new BufferedReader(file_reader);
			  	while ((line=buf_reader.readLine())!=null){
			  		list.add(line.trim());
			  	}
			  	buf_reader.close();
		  
		  }catch (IOException e) { System.out.println("IO exception = " + e ); }
		  return list.toArray(new String[0]);
	}
	
	public static void getClusterMin(String[] responseGenes, ExpressionMatrix exp_mat_dis ) {
		HashMap<String, Integer> ko_position = getKOposition();
		String[] allPWconditions = getAllPWconds();
		HashMap<String, int[]> geneId_violation = new HashMap<String,int[]>();
		
		for(int i =0; i< responseGenes.length ; i++) {
			// ko_position holds eight conditions, so each gene gets 256 counters, one per bit
			// pattern k.
			int[] violation = new int[(1<<ko_position.size())]; //for 2^n combinations
			
			for(int j=0; j< allPWconditions.length; j++) {
				
				double dis_value = exp_mat_dis.getData(responseGenes[i],allPWconditions[j]);
				String[] condi_split = allPWconditions[j].split(":");
				Integer position1, position2;
				
				// A condition without a colon is paired with wt, so "hapR" gives positions 3 and
				// 8, while "vpsR,vpsT:vpsR" splits only on the colon and gives 5 and 1. A name
				// absent from the map yields null, which fails on unboxing in getMask.
				if(condi_split.length == 1) {
					position1 = ko_position.get(allPWconditions[j]);
					position2 = ko_position.get("wt");
				}
				else {
					position1 = ko_position.get(condi_split[0]);
					position2= ko_position.get(condi_split[1]);
				}
				int mask1 = getMask(position1);
				int mask2 = getMask(position2);
				int shift1 = getShift(position1);
				int shift2 = getShift(position2);
				for(int k = 0; k< (1<<ko_position.size()); k++) { //could have put combinations in an array
					
					 // For "hapR" and k = 4, bit1 = (4 & 4) >> 2 = 1 and bit2 = (4 & 128) >> 7 =
					 // 0, so the difference is 1 and the pattern agrees only where the discretized
					 // value is 1; any other value adds a violation.
					 int bit1 = (k & mask1)>> shift1;
					 int bit2 = (k  & mask2) >> shift2;
					 int finalvalue = bit1 - bit2;
					 if( finalvalue == dis_value)
						 violation[k] += 0;
					 else
						violation[k]++;
				}
			}
			geneId_violation.put(responseGenes[i], violation);
			for(int p = 0; p < violation.length; p++) {
				
			}
		}
		double total =0;
		for(String s : geneId_violation.keySet()) {
			int[] tmp = geneId_violation.get(s);
			for(int i =0; i<tmp.length; i++) {
			}
			// Each gene contributes its fewest violations over all patterns, and the printed
			// figure averages these over responseGenes.length.
			int[] mp = getMinNplaceholder(tmp);
			total += mp[0];
		}
		System.out.println("\t"+total/responseGenes.length);
		
	}
	
	public static void getBindingSiteAnalysis(String num,String[] ygenes) {
		String hapRFilePath = "Perl_Cluster/SizeLsthanEq50/DifferentTest/BindingSiteAnly/BS_A/hapRBindingSites_flatten.txt";
		File hapR =  new File(hapRFilePath);
		String vpsRFilePath = "Perl_Cluster/SizeLsthanEq50/DifferentTest/BindingSiteAnly/BS_A/vpsRBindingSites_flatten.txt";
		File vpsR =  new File(vpsRFilePath);
		
		String[] h = getFilecontent(hapR);
		String[] v = getFilecontent(vpsR);
		Set<String> hapRBS = new HashSet<String>();
		hapRBS.addAll(Arrays.asList(h));
		Set<String> vpsRBS = new HashSet<String>();
		vpsRBS.addAll(Arrays.asList(v));
		Set<String> clustergenes = new HashSet<String>();
		clustergenes.addAll(Arrays.asList(ygenes));
		
		Set<String> hapR_intersection = new HashSet<String>(clustergenes);
		hapR_intersection.retainAll(hapRBS);
								
		Set<String> vpsR_intersection = new HashSet<String>(clustergenes);
		vpsR_intersection.retainAll(vpsRBS);
		
		Set<String> hapR_vpsRintersection = new HashSet<String>(hapR_intersection);
		hapR_vpsRintersection.retainAll(vpsR_intersection);
		
		// genes with both binding sites are counted once
		int genesWithnoBS = clustergenes.size() - (hapR_intersection.size() + vpsR_intersection.size() - hapR_vpsRintersection.size() );
	
		// Columns are the c-prefixed id, distinct gene count, then vpsR, hapR, both and neither;
		// vpsR comes before hapR.
		System.out.println("c"+num+"\t"+clustergenes.size()+"\t"+vpsR_intersection.size()
				+"\t"+hapR_intersection.size()+"\t"+hapR_vpsRintersection.size()+"\t"+genesWithnoBS);
	}
	
	/**
	 * Returns {minimum, index of its first occurrence}; the strict comparison keeps the earliest
	 * tie, so {3,1,1} gives {1,1}, and an empty array gives {99999999, 0}.
	 */
	public static int[] getMinNplaceholder(int[] v) {
		int min = 99999999;
		int placeHolder = v.length;
		int[] mp = new int[2];
		for(int i = 0; i<v.length; i++) {
			
			if(v[i] < min) {
				min = v[i];
				placeHolder = i;
			}
		}
		
		mp[0] = min;
		mp[1] = placeHolder;
		return mp ;
	}
		
	public static void toyexample() {
		System.out.println("ToyExample");
		// 191 has bits 0 to 5 and bit 7 set, so this prints 1 then 0.
		int x =191;
		int mask1 = 1;
		int mask2 = 64;
		int bit_a = (x & mask1) >> 0; 
		System.out.println(bit_a);
		int bit_b = (x & mask2) >> 6;
		System.out.println(bit_b);
	}

	
	/**
	 * Position p maps to 2^(p-1), so 1 gives 1, 3 gives 4 and 8 gives 128; the pos == 1 branch
	 * matches the general formula.
	 */
	public static int getMask(int pos) {
		int mask;
		if(pos == 1 ) {
			mask =1;
		}
		else {
			int tmp = pos -1;
			mask = (int)Math.pow(2, tmp);
			}
		return mask;
	}
	
	/**
	 * Returns p - 1, the exponent getMask uses, so masking then shifting leaves 0 or 1.
	 */
	public static int getShift(int pos) {
		int shift;
		if(pos == 1 ) {
			shift =0;
		}
		else   
			shift = pos -1;
		return shift;
	}
	
	public static HashMap<String, Integer> getKOposition(){
		HashMap<String, Integer> ko_position = new HashMap<String, Integer>();
		ko_position.put("vpsR", 1);
		ko_position.put("vpsT", 2);
		ko_position.put("hapR", 3);
		ko_position.put("vpsT,hapR", 4);
		ko_position.put("vpsR,vpsT", 5);
		ko_position.put("vpsR,hapR", 6);
		ko_position.put("vpsR,vpsT,hapR", 7);
		ko_position.put("wt", 8);
		
		return ko_position;
		
	}
	
	public static String[] getAllPWconds() {
		// Twenty-eight conditions, one per unordered pair of the eight positions, counting
		// colon-free entries as pairs with wt.
		String[] conditions = {"vpsR,vpsT:vpsT,hapR", "vpsR,vpsT:vpsR", "vpsR,hapR:vpsR", "vpsR,vpsT,hapR:vpsT",
				"vpsR", "vpsR,vpsT,hapR:hapR", "vpsR,hapR:vpsT,hapR", "vpsR,hapR:hapR", "hapR:vpsT", "vpsT", "vpsR:vpsT",
				"vpsT,hapR", "vpsR,vpsT,hapR:vpsR,vpsT", "vpsR,vpsT", "vpsT,hapR:vpsT", "vpsT,hapR:hapR", "vpsR,vpsT,hapR",
			          "vpsR,vpsT,hapR:vpsR", "vpsR,vpsT:hapR", "hapR", "vpsR,hapR:vpsR,vpsT", "vpsR,vpsT,hapR:vpsT,hapR",
			          "vpsR,vpsT:vpsT", "vpsR,hapR", "vpsR,hapR:vpsT", "hapR:vpsR", "vpsT,hapR:vpsR", "vpsR,vpsT,hapR:vpsR,hapR"};
		return conditions;
		
	}
	
	public static void integerToBinary(int num, int base) {

		// Recursing before printing emits the most significant digit first, so 6 in base 2 prints
		// 110; zero or a negative number prints nothing, and no newline is written.
		if ( num > 0 ) { 
			integerToBinary( num/base, base ); 
			System.out.print((num%base) ); 
		}
		
	}


}
