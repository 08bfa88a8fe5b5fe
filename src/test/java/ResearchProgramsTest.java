/*
 * Runs each research program's main on the example inputs and checks the files it writes in the
 * working directory, and sometimes its captured standard output. Output is found either by fixed
 * file names or, for DriveRandom and Yeast_DriveHillClimb, as the newest folder with a given
 * prefix. Repeated runs in the same directory therefore overwrite or shadow earlier output.
 * Written BIFs are read through Inputs.readWithYLast, which also asserts that Y has no children.
 */
import edu.zenriria.GMLib.DirectedGraph;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.Assert;
import org.junit.Test;

/**
 * Each program's main on the example inputs, run in the scratch working directory. Scores are
 * random (seeded by the clock) where CPTs are drawn, so only what holds for every seed is checked.
 */
public class ResearchProgramsTest {

	@Test
	public void driverScoresEachResponseGene() throws Exception {
		// The arguments are the response genes, the expression matrix, the model BIF and the node
		// list, in that order; the scores are read back from YgenesIndScore.txt as tab-separated
		// gene and score rows.
		Driver.main(new String[] {Inputs.res("ygenes.txt"), Inputs.res("expression.txt"),
				Inputs.res("model.bif"), Inputs.res("nodes.txt")});
		List<String> rows = Inputs.lines(new File("YgenesIndScore.txt"));
		// NA and g5, which has a missing value, are dropped
		Assert.assertEquals(4, rows.size());
		for (int i = 0; i < 4; i++) {
			String[] row = rows.get(i).split("\t");
			// The rows keep gene order, g1 to g4.
			Assert.assertEquals("g" + (i + 1), row[0]);
			Inputs.finiteScore(row[1]);
		}
	}

	@Test
	public void driveBifScoresTheWholeCluster() throws Exception {
		// DriveBif's standard output is captured so the logged cluster score can also be looked
		// for in what it printed.
		String out = Inputs.stdout(() -> DriveBif.main(new String[] {Inputs.res("ygenes.txt"),
				Inputs.res("expression.txt"), Inputs.res("model.bif")}));
		List<String> log = Inputs.lines(new File("ReadMe.txt"));
		// The last ReadMe.txt line is split on tabs: field 1 is the label, and field 2 is the
		// score text, which must appear verbatim in the printed output.
		String[] last = log.get(log.size() - 1).split("\t");
		Assert.assertEquals(": Score for the entire Gene Cluster is ", last[1]);
		Assert.assertTrue(out.contains(last[2]));
		Inputs.finiteScore(last[2]);
	}

	@Test
	public void driveHillClimbFromRandomGraphs() throws Exception {
		// The folder hc and prefix t match the file names read below, and the 2 matches the two
		// starts checked.
		DriveHillClimb.main(new String[] {Inputs.res("ygenes.txt"), Inputs.res("expression_dis.txt"),
				Inputs.res("nodes.txt"), "HillClimb", "2", "0.5", "hc", "t"});
		List<String> scores = Inputs.lines(new File("hc/tHCScore.txt"));
		// There are three lines, a header plus one row per start, so indexes 1 and 2 are read as
		// ids 1tRSHC and 2tRSHC.
		Assert.assertEquals(3, scores.size());
		for (int start = 1; start <= 2; start++) {
			String[] row = scores.get(start).split("\t");
			Assert.assertEquals(start + "tRSHC", row[0]);
			Inputs.finiteScore(row[1]);
			DirectedGraph best = Inputs.readWithYLast(new File("hc", start + "tRSHCbest.bif"));
			// Each start's best BIF must have five nodes.
			Assert.assertEquals(5, best.getNodes().length);
		}
		// The log must report two results, both counted as unique.
		Assert.assertTrue(Inputs.lines(new File("hc/tHCReadMe.txt")).contains("Total number: 2 No of unique : 2"));
	}

	@Test
	public void driveRandomReportsTopGraphs() throws Exception {
		DriveRandom.main(new String[] {Inputs.res("ygenes.txt"), Inputs.res("expression.txt"), "random", "3"});
		// DriveRandom writes into a new folder whose name starts with Ran; the newest such folder
		// is taken as this run's.
		File dir = Inputs.newestDir("Ran");
		List<String> top = Inputs.lines(new File(dir, "0Randomtop10Score.txt"));
		// The file holds a header plus one to three ranked rows.
		Assert.assertTrue(top.size() >= 2 && top.size() <= 4);
		double previous = 0;
		for (int rank = 1; rank < top.size(); rank++) {
			String[] row = top.get(rank).split("\t");
			Assert.assertEquals("R" + rank, row[0]);
			double median = Inputs.finiteScore(row[1]);
			// Medians must not rise from one rank to the next; previous starts at 0 but is not
			// compared at rank 1.
			Assert.assertTrue(rank == 1 || median <= previous);
			previous = median;
			// the graphs are built over the genes the hyb ids knock out, and Y
			DirectedGraph dg = Inputs.readWithYLast(new File(dir, "0R" + rank + ".bif"));
			Assert.assertEquals(4, dg.getNodes().length);
			Assert.assertNotNull(dg.getNodeByName("vpsR"));
		}
		String best = Inputs.lines(new File(dir, "RandomScoreClimb.txt")).get(1);
		// The first data row of RandomScoreClimb.txt must pair id RSC0 with column 2 of the rank 1
		// row.
		Assert.assertEquals("RSC0\t" + top.get(1).split("\t")[2], best);
	}

	@Test
	public void driveEntropyComparesGoldAndTop() throws Exception {
		// The gold model is copied into the working directory and any old dot file is deleted, so
		// the check on goldbif_newscore.dot sees only this run's output.
		Files.copy(Paths.get(Inputs.res("model.bif")), Paths.get("gold.bif"),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Files.deleteIfExists(Paths.get("goldbif_newscore.dot"));
		// the dot name drops the dots of the file's name only
		DriveEntropybetnTwoGraphs.main(new String[] {Inputs.res("ygenes.txt"), Inputs.res("expression_dis.txt"),
				"./gold.bif", Inputs.res("model2.bif")});
		List<String> log = Inputs.lines(new File("ReadMeEntropy.txt"));
		String[] row = log.get(log.size() - 1).split("\t");
		// Fields 1 and 3 are the gold and top scores; field 15 must equal their difference within
		// 1e-9.
		double gold = Inputs.finiteScore(row[1]), top = Inputs.finiteScore(row[3]);
		Assert.assertTrue(Double.parseDouble(row[4]) > 0);
		// gold edges X->vpsR vpsT->vpsR vpsR->hapR hapR->Y; the top graph shares the first three
		Assert.assertEquals(Arrays.asList("4", "3"), Arrays.asList(row[5], row[6]));
		// X->vpsR is a multiplicative repressor in both, vpsR->hapR an additive activator in both
		Assert.assertEquals(Arrays.asList("2", "2"), Arrays.asList(row[7], row[8]));
		Assert.assertEquals(new HashSet<String>(Arrays.asList("X->vpsR", "vpsT->vpsR", "vpsR->hapR")),
				new HashSet<String>(Arrays.asList(row[9].split("@"))));
		Assert.assertEquals(Arrays.asList("5", "2"), Arrays.asList(row[12], row[13]));
		Assert.assertEquals(gold - top, Double.parseDouble(row[15]), 1e-9);
		Assert.assertTrue(Inputs.lines(new File("goldbif_newscore.dot")).get(0).startsWith("digraph"));
	}

	@Test
	public void yeastHillClimbFromABifSkeleton() throws Exception {
		Yeast_DriveHillClimb.main(new String[] {Inputs.res("ygenes.txt"), Inputs.res("yeast_expression.txt"),
				Inputs.res("nodes.txt"), Inputs.res("model.bif"), "HillClimb", "1", "0.5"});
		// The output folder is the newest one whose name starts with HC.
		File dir = Inputs.newestDir("HC");
		// Index 1, the row after the header, is the single start's row, with id 1RSHC.
		String[] row = Inputs.lines(new File(dir, "HCScore.txt")).get(1).split("\t");
		Assert.assertEquals("1RSHC", row[0]);
		Inputs.finiteScore(row[1]);
		DirectedGraph best = Inputs.readWithYLast(new File(dir, "1RSHCbest.bif"));
		Assert.assertEquals(5, best.getNodes().length);
	}

	@Test
	public void trialSplitsGenesIntoClusters() throws Exception {
		// The two files r001_2.txt and r002_3.txt must hold 2 and 3 genes.
		Trial.main(new String[] {Inputs.res("genes.txt"), Inputs.res("sizes.txt")});
		List<String> first = Inputs.lines(new File("r001_2.txt")), second = Inputs.lines(new File("r002_3.txt"));
		Assert.assertEquals(2, first.size());
		Assert.assertEquals(3, second.size());
		Set<String> all = new HashSet<String>(first);
		all.addAll(second);
		// The two files together hold five distinct genes, all from genes.txt, so no gene appears
		// in both.
		Assert.assertEquals(5, all.size());
		Assert.assertTrue(Inputs.lines(new File(Inputs.res("genes.txt"))).containsAll(all));
	}

	@Test
	public void trial2CountsBindingSitesPerCluster() throws Exception {
		// The Perl_Cluster tree under the trial2 resources is copied into the working directory
		// with its relative paths kept, so Trial2 can find it there.
		Path from = Paths.get(Inputs.res("trial2"));
		try (Stream<Path> files = Files.walk(from.resolve("Perl_Cluster"))) {
			// Files.walk lists each folder before its contents, so createDirectories runs before
			// any file of that folder is copied.
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = Paths.get(".").resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to);
				else Files.copy(p, to, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Standard output is compared whole: one tab-separated row per cluster, holding a name and
		// five counts.
		String out = Inputs.stdout(() -> Trial2.main(new String[] {Inputs.res("trial2/clusters.txt"),
				Inputs.res("expression.txt"), Inputs.res("pairwise_dis.txt")}));
		// c1 = {g1, g2}: g1 has both sites; c2 = {g3, g4}: g3 hapR, g4 vpsR
		Assert.assertEquals("c1\t2\t1\t1\t1\t1\nc2\t2\t1\t1\t0\t0\n", out);
	}
}
