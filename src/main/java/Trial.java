/*
 * Reads a file of gene names and a file of cluster sizes, one entry per line, then writes one
 * output file per size holding that many genes picked from the name list. All files draw from one
 * shared list and each picked name is removed, so no line is written twice and later files take
 * from what earlier files left.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Trial {
	
	public static void main(String args[]) throws IOException {
		
		File geneNames = new  File(args[0]);
		File clusterPartitions =  new File(args[1]);
		List<String> geneList = readFile(geneNames);
		List<Integer> clusterSizes  = readnumFile(clusterPartitions);
		Integer[] cs = clusterSizes.toArray(new Integer[0]);	
		System.out.println("lenght = "+ cs.length );
		for(int i = 0; i < cs.length ; i ++) {
			String f ="";
			int temp = i+1;
			// zero-pad the cluster number to three digits
			if(temp < 10) {
				// For example the first cluster with size 25 gives r001_25.txt, the twelfth gives
				// r012 plus its size, and the hundredth gives r100 with no padding.
				f = "r00"+temp+"_"+cs[i]+".txt";
			}
				
			if(temp >= 10 && temp < 100) {
				 f = "r0"+temp+"_"+cs[i]+".txt";
			}
			
			if(temp >= 100) {
				 f = "r"+temp+"_"+cs[i]+".txt";
			}
			File filename = new File(f);
			BufferedWriter log = new BufferedWriter(new FileWriter(filename));	
			for(int j = 1; j <= cs[i]; j++) {
				Collections.shuffle(geneList);
				int num = GraphGeneratorMiscFun.getInt(geneList.size());
				log.write(geneList.get(num)+"\n");
				geneList.remove(num);
			}
			log.close();
		}
	}
	
	/**
	 * Returns every line trimmed, in file order; on an IOException it prints the error and returns
	 * the lines read so far, possibly none.
	 */
	public static List<String> readFile(File geneName) {
		  String line;
		  List<String> listItems = new ArrayList<String>();
		try {
			FileReader file_reader = new FileReader(geneName);
			BufferedReader buf_reader = new BufferedReader(file_reader);
	            while ((line=buf_reader.readLine())!=null){
	            	 listItems.add(line.trim());
	                }
	            buf_reader.close();
			}
		catch (IOException e) { System.out.println("IO exception = " + e ); }
		 	return listItems;
	}
	
	public static List<Integer> readnumFile(File clustersize) {
		  String line;
		  List<Integer> listItems = new ArrayList<Integer>();
		try {
			FileReader file_reader = new FileReader(clustersize);
			BufferedReader buf_reader = new BufferedReader(file_reader);
	            while ((line=buf_reader.readLine())!=null){
	            	 // A blank or non-numeric line throws NumberFormatException, which the
	            	 // IOException handler does not catch.
	            	 listItems.add(Integer.valueOf(line.trim()));
	                }
	            buf_reader.close();
			}
		catch (IOException e) { System.out.println("IO exception = " + e ); }
		 	return listItems;
	}

}
