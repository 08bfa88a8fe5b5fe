/*
 * Parses a text description of a discrete Bayesian network into a DirectedGraph whose nodes hold
 * DiscreteVariables and conditional probability factors. The constructor runs the whole parse at
 * once and stores any failure in errorMsg instead of throwing, so callers check successfulRead
 * before using the getters. Top-level network, variable and probability blocks are buffered during
 * tokenizing and only resolved at end of input: variables become nodes, then each probability
 * block adds parent-to-child edges and a factor. The block classes share the one StreamTokenizer,
 * and the Block constructor drives the reading through the readName and readAttLine hooks that
 * subclasses override.
 */
package edu.zenriria.GMLib.io;

import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;
import edu.zenriria.GMLib.DiscreteFactor;
import edu.zenriria.GMLib.DiscreteVariable;
import edu.zenriria.GMLib.Factor;
import edu.zenriria.GMLib.Variable;

import java.awt.Point;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BIF15Reader {
    
    // Token boilerplate
    public static final String NET_TOKEN     	= "network";
    public static final String VAR_TOKEN     	= "variable";
    public static final String PROB_TOKEN    	= "probability";
    public static final String TYPE_TOKEN    	= "type";
    public static final String DISC_TOKEN    	= "discrete";
    public static final String PROP_TOKEN    	= "property";
    public static final String DEFAULT_TOKEN 	= "default";
    public static final String TABLE_TOKEN    = "table";
    /**
     * Token characters are compared with StreamTokenizer.ttype, which holds an ordinary
     * character's own code; BLOCK_OPEN and DOMAIN_OPEN are the same character and are told apart
     * only by where they appear.
     */
    public static final char   BLOCK_OPEN    	= '{';
    public static final char   BLOCK_CLOSE   	= '}';
    public static final char   LEVELS_OPEN   	= '[';
    public static final char   LEVELS_CLOSE  	= ']';
    public static final char   DOMAIN_OPEN   	= '{';
    public static final char   DOMAIN_CLOSE  	= '}';
    public static final char   VARLIST_OPEN  	= '(';
    public static final char   VARLIST_CLOSE 	= ')';
    public static final char   QUOTE_CHAR    	= '"';
    public static final char   CONDITIONAL_CHAR = '|';    
    public static final char   ATT_DELIMIT   	= ';';
    public static final char   LIST_DELIMIT  	= ',';
    
    // Number parsing stuff
    public static final Pattern EXPONENT_PATTERN = Pattern.compile("[eE][-+]?\\d+");
    
    // Position property, turned into a Point by propertyToPosition
    public static final Pattern POSITION_PROPERTY_PATTERN = Pattern.compile("position\\s*=\\s*\\((\\d+)\\s*,?\\s*(\\d+)\\)");
        
    // Results
    protected DirectedGraph dg;
    /**
     * Variable name to the property strings of its variable block; a later block with the same
     * name replaces the earlier entry.
     */
    protected Map<String, List<String>> nodeProperties;
    /**
     * Child variable name to the property strings of its probability block.
     */
    protected Map<String, List<String>> nodeProbProperties;
    /**
     * Property strings of every network block, in file order.
     */
    protected List<String> networkProperties;
    
    // The parser
    protected StreamTokenizer st;
    
    /**
     * Null means the parse finished; otherwise it holds the message of the exception that stopped
     * it.
     */
    protected String errorMsg;
    
    /**
     * Only a missing file throws here; read and syntax errors are captured in errorMsg by the
     * other constructor.
     */
    public BIF15Reader(File f) throws FileNotFoundException {
        this(new FileReader(f));
    }
    
    /**
     * Results are filled as parsing goes, so after a failure the graph and property maps may be
     * partly built.
     */
    public BIF15Reader(Reader r) {
        
        // Set up the parser
        st = new StreamTokenizer(r);
        st.quoteChar(QUOTE_CHAR);
        st.slashSlashComments(true);
        st.slashStarComments(true);
        
        // Set up results
        dg = new DirectedGraph();
        nodeProperties = new HashMap<String, List<String>>();
        nodeProbProperties = new HashMap<String, List<String>>();
        networkProperties = new LinkedList<String>();
        
        // Reset error message
        errorMsg = null;
        
        // Parse failures are captured, not thrown, so construction always succeeds once the Reader
        // exists.
        try {
            parseBifFile();
        } catch (IOException ioe) {
            errorMsg = ioe.getLocalizedMessage();
        } catch (BadParse bp) {
            errorMsg = bp.getLocalizedMessage();
        }
        
    }
    
    public boolean successfulRead() {
        if(errorMsg == null) return true;
        else return false;
    }
    
    public String getErrorMessage() {
        return errorMsg;
    }
    
    public DirectedGraph getDirectedGraph() {
        return dg;
    }
    
    /**
     * Returns null for a name that had no variable block.
     */
    public List<String> getNodeProperties(String varName) {
        return nodeProperties.get(varName);
    }
    
    /**
     * Returns the probability-block properties, keyed by the child name; null if none.
     */
    public List<String> getNodeProp(String varName) {
        return nodeProbProperties.get(varName);
    }
    
    public List<String> getNetworkProperties() {
        return networkProperties;
    }
    
    /**
     * Returns null both for a null argument and for a string that is not exactly a position
     * property.
     */
    public Point propertyToPosition(String s) {
        
        if (s == null) {
            return null;
        }
        Matcher m = POSITION_PROPERTY_PATTERN.matcher(s);
        if (m.matches()) {
            int x = Integer.parseInt(m.group(1));
            int y = Integer.parseInt(m.group(2));
            return new Point(x, y);
        }
        
        return null;
        
    }
    
    // Major structure boilerplate
    
    protected void parseBifFile() throws BadParse, IOException {
        // Blocks are kept until end of input so every variable is a node before any probability
        // block looks up its child or parents; blocks may therefore appear in any order.
        List<VariableBlock> vars = new LinkedList<VariableBlock>();
        List<ProbabilityBlock> probs = new LinkedList<ProbabilityBlock>();
        
        for (;;) {
            switch (st.nextToken()) {
            // All graph building happens here: nodes first, then edges and factors, since factors
            // need the parent nodes to exist.
            case StreamTokenizer.TT_EOF:
                // Terminate the parse
                for (VariableBlock vb : vars) {
                    Variable v = vb.toVariable();
                    dg.addNode(v);
                    nodeProperties.put(vb.name, vb.properties);
                }
                for (ProbabilityBlock pb : probs) {
                    nodeProbProperties.put(pb.name, pb.properties);
                    DirectedNode child = dg.getNodeByName(pb.name);
                    if (child == null) {
                        throw new BadParse("Variable '" + pb.name 
                                + "' in probability " + pb.domain + " is not definied");
                    }
                    // The domain is stored child-last, so every name except the last is a parent.
                    // For "probability ( A | B, C )" the domain is [C, B, A], giving edges C to A
                    // and B to A.
                    for(Iterator<String> di = pb.domain.iterator(); di.hasNext();) {
                        String name = di.next();
                        if (di.hasNext()) {
                            DirectedNode parent = dg.getNodeByName(name);
                            if (parent == null) {
                                throw new BadParse("Variable '" + name 
                                        + "' in probability " + pb.domain + " is not definied");
                            }
                            dg.addEdge(parent,child);
                        }
                    }
                    // setCondProb reports rejection by returning false, which is turned into a
                    // parse error.
                    if (!child.setCondProb(pb.toFactor(dg))) {
                        throw new BadParse("Couldn't set the probability distribution " + pb.domain);
                    }
                }
                return;
            // Only unquoted words can start a block; a quoted "network" is not a keyword.
            case StreamTokenizer.TT_WORD:
                // We're on a token
                if (st.sval.equals(NET_TOKEN)) {
                    // A network block uses the base Block, so it accepts only property lines.
                    Block network = new Block(st);
                    networkProperties.addAll(network.properties);
                    dg.setName(network.name);
                } else if (st.sval.equals(PROB_TOKEN)) {
                    probs.add(new ProbabilityBlock(st));
                } else if (st.sval.equals(VAR_TOKEN)) {
                    vars.add(new VariableBlock(st));
                } else {
                    throw new BadParse("Expected a network, probability, or variable block, but got: " + st);
                }
                break;
            // Any number, quoted string or punctuation at the top level stops the parse.
            default:
                // We're lost
                throw new BadParse("Expected a network, probability, or variable block, but got: " + st);
            }
        }
    }
    
    /**
     * An inner, non-static class, so each instance is tied to the reader that raised it.
     */
    public class BadParse extends Exception {
        
        private static final long serialVersionUID = -4460905621405724593L;

        protected BadParse(String s) {
            super(s);
        }
        
    }
    
    // Blocks!
    
    protected class Block {
        
        protected StreamTokenizer st;
        protected String name;
        protected List<String> properties;
        
        /**
         * readName and readAttLine are overridden by subclasses and run here, before subclass
         * field initializers; subclass fields set in these hooks must stay without initializers,
         * or the values read would be overwritten.
         */
        protected Block(StreamTokenizer st) throws BadParse, IOException {
            
            this.st = st;
            properties = new LinkedList<String>();
            
            // Name line
            readName();
            
            // Open the block
            consumeCharacter(BLOCK_OPEN);
            
            // Read in all lines 'til we hit the close (will throw
            // a syntax error otherwise)
            while (readAttLine()) {}
            
            // readAttLine returns false on the first token it does not recognize and pushes it
            // back, so this check is what rejects stray content inside a block.
            consumeCharacter(BLOCK_CLOSE);
            
        }
        
        protected void readName() throws BadParse, IOException {
            // The name may be a plain word or a double-quoted string; a number is rejected.
            name = consumeString();
        }
        
        /**
         * Checks the current token without reading a new one.
         */
        protected boolean onStringToken() {
            if (st.ttype != StreamTokenizer.TT_WORD
                    && st.ttype != QUOTE_CHAR) {
                return false;
            } else {
                return true;
            }
        }
        
        /**
         * On a mismatch the token is pushed back so the next attempted line reader sees it.
         */
        protected boolean checkKeyword(String kw) throws IOException {
            if (st.nextToken() == StreamTokenizer.TT_WORD && st.sval.equals(kw)) {
                return true;
            } else {
                st.pushBack();
                return false;
            }
        }
        
        protected String consumeString() throws BadParse, IOException {
            if (st.nextToken() != StreamTokenizer.TT_WORD
                    && st.ttype != QUOTE_CHAR) {
                throw new BadParse("Expected a string, got: " + st);
            } else {
                return st.sval;
            }
        }
        
        /**
         * Reads a number plus an optional exponent word. For "1.5e-5" the tokenizer gives 1.5 and
         * then the word "e-5"; they are joined as "1.5e-5" and reparsed. Any other following token
         * is pushed back.
         */
        protected double consumeNumber() throws BadParse, IOException {
            if (st.nextToken() != StreamTokenizer.TT_NUMBER) {
                throw new BadParse("Expected a number, got: " + st);
            }
            
            double result = st.nval;
            
            // Check for a exponent (this is kind of a hack)
            if (st.nextToken() == StreamTokenizer.TT_WORD
                    && EXPONENT_PATTERN.matcher(st.sval).matches()) {
                result = Double.parseDouble(result + st.sval);
            } else {
                st.pushBack();
            }
            
            return result;
        }
        
        protected void consumeCharacter(char c) throws BadParse, IOException {
            // Consumes one token, so even a failed check moves the tokenizer forward.
            if (st.nextToken() != (int)c) {
                throw new BadParse("Expected '" + c + "' got: " + st);
            }
        }
        
        /**
         * Pushes the token back when it is not c, so optional separators cost nothing when absent.
         */
        protected boolean optConsumeCharacter(char c) throws BadParse, IOException {
            if (st.nextToken() != (int)c) {
                st.pushBack();
                return false;
            } else {
                return true;
            }
        }
        
        /**
         * Hook called repeatedly by the constructor; the base block accepts only property lines.
         */
        protected boolean readAttLine() throws BadParse, IOException {
            return readPropertyLine();
        }
        
        /**
         * The value is one or more string tokens joined with single spaces. Any other token, such
         * as '=' or a number, must be the ';', so punctuated values need quotes, e.g. property
         * "position = (120, 45)";.
         */
        protected boolean readPropertyLine() throws BadParse, IOException {
            // property <string>;
            if(!checkKeyword(PROP_TOKEN)){
                return false;
            }
            String property = consumeString();
            // Advances past the first string so the loop can test each following token's type.
            st.nextToken();
            while(onStringToken()){
                property += " " + st.sval;
                st.nextToken();
            }
            if(st.ttype != ATT_DELIMIT){
                throw new BadParse("Expected ';' to end attribute line, got: " + st);
            }
            // A property is recorded only once its ';' has been seen.
            properties.add(property);
            return true;
        }
        
    }
    
    protected class VariableBlock extends Block {
        
        /**
         * Domain size from the type line; levelNames has this length.
         */
        protected int levels;
        protected String[] levelNames;
        
        protected VariableBlock(StreamTokenizer st) throws BadParse, IOException {
            super(st);
        }
        
        @Override
        protected boolean readAttLine() throws BadParse, IOException {
            // Short-circuit order: a property line is tried first, and its keyword check pushes
            // back, so readTypeLine sees the same token. A second type line replaces the first.
            return readPropertyLine() || readTypeLine();
        }
        
        protected boolean readTypeLine() throws BadParse, IOException {
            // type discrete [ <number> ] { <string( , <string>)+ > };
            if (!checkKeyword(TYPE_TOKEN)) {
                return false;
            }
            if (!DISC_TOKEN.equals(consumeString())) {
                throw new BadParse("Expected '" + DISC_TOKEN + "' got: " + st);
            }
            consumeCharacter(LEVELS_OPEN);
            levels = (int) consumeNumber();
            // The cast truncates, so comparing with nval rejects a fractional size such as 2.5;
            // sizes below 2 are rejected as well.
            if (levels != st.nval || levels < 2) {
                throw new BadParse("Expected an int domain size, got: " + st);
            }
            levelNames = new String[levels];
            consumeCharacter(LEVELS_CLOSE);
            consumeCharacter(DOMAIN_OPEN);
            // Exactly levels names are read and commas are optional; a surplus name makes the
            // DOMAIN_CLOSE check fail.
            for (int i = 0; i < levels; i++) {
                levelNames[i] = consumeString();
                optConsumeCharacter(LIST_DELIMIT);
            }
            consumeCharacter(DOMAIN_CLOSE);
            consumeCharacter(ATT_DELIMIT);
            return true;
        }
        
        /* Make a new variable */
        public Variable toVariable() {
            return new DiscreteVariable(name, levelNames);
        }
        
    }
    
    protected class ProbabilityBlock extends Block {
        
        // Result Info
        protected LinkedList<String> domain;
        /**
         * Each entry is a two-element list: the parent settings (reversed like the domain) and the
         * child probabilities.
         */
        protected LinkedList<List<?>> entries;
        /**
         * defaultEntry and table exclude each other: each reader clears the other, so whichever
         * line comes last wins.
         */
        protected LinkedList<Double> defaultEntry;
        protected LinkedList<Double> table;
        
        protected ProbabilityBlock(StreamTokenizer st) throws BadParse, IOException {
            super(st);
        }
        
        /**
         * Separators between names are optional and either ',' or '|' is taken at each position.
         * The list is reversed before returning, e.g. "(A | B, C)" gives [C, B, A], putting the
         * child last.
         */
        protected LinkedList<String> readVarList(boolean isConditional) throws BadParse, IOException {
            // VARLIST_OPEN <string(CONDITIONAL_CHAR <string>) | string (, <string>)+ VARLIST_CLOSE
            LinkedList<String> result = new LinkedList<String>();
            consumeCharacter(VARLIST_OPEN);
            result.add(consumeString());
            if (isConditional) {
                optConsumeCharacter(CONDITIONAL_CHAR);
            } else {
                optConsumeCharacter(LIST_DELIMIT);
            }
            // The closing ')' is detected by comparing ttype; any other token is pushed back so
            // consumeString can read it.
            while(st.nextToken() != VARLIST_CLOSE) {
                st.pushBack();
                result.add(consumeString());
                if (!optConsumeCharacter(LIST_DELIMIT)) {
                    optConsumeCharacter(CONDITIONAL_CHAR);
                }
            }
            Collections.reverse(result);
            return result;
        }
        
        /**
         * Reads one or more numbers with optional commas up to and including ';'; end of input
         * before ';' fails in consumeNumber.
         */
        protected LinkedList<Double> readNumberList() throws BadParse, IOException {
            // This will alway be at the end of a table line, so use it to eat ';'
            LinkedList<Double> probsList = new LinkedList<Double>();
            probsList.add(consumeNumber());
            while (!optConsumeCharacter(ATT_DELIMIT)) {
                optConsumeCharacter(LIST_DELIMIT);
                probsList.add(consumeNumber());
            }
            return probsList;
        }
        
        @Override
        protected void readName() throws BadParse, IOException {
            // VARLIST_OPEN <string> (| <string>)* VARLIST_CLOSE (reading from right to left)
            domain = readVarList(true);
            // After reversal the last element is the first name written, the child.
            name = domain.getLast();
            // Created here because this runs inside the Block constructor, before any
            // ProbabilityBlock initializer could run.
            entries = new LinkedList<List<?>>();
        }
        
        @Override
        protected boolean readAttLine() throws BadParse, IOException {
            // Each reader pushes back on a mismatch, so later alternatives still see the same
            // token.
            return readPropertyLine() || readEntryLine() || 
            readDefaultLine() || readTableLine();
        }
        
        protected boolean readEntryLine() throws BadParse, IOException {
            // VARLIST_OPEN <string> (, <string>)* VARLIST_CLOSE <number> (, <number>)* ;
            if (st.nextToken() != VARLIST_OPEN) {
                st.pushBack();
                return false;
            } else {
                st.pushBack();
            }
            List<String> condition = readVarList(false);
            List<Double> probsList = readNumberList();
            List<List<?>> entry = new LinkedList<List<?>>();
            entry.add(condition);
            entry.add(probsList);
            entries.add(entry);
            return true;
        }
        
        protected boolean readDefaultLine() throws BadParse, IOException {
            if (!checkKeyword(DEFAULT_TOKEN)) {
                return false;
            }
            defaultEntry = readNumberList();
            table = null;
            return true;
        }
        
        protected boolean readTableLine() throws BadParse, IOException {
            if (!checkKeyword(TABLE_TOKEN)) {
                return false;
            }
            table = readNumberList();
            defaultEntry = null;
            return true;
        }
        
        /* Make a new factor */
        public Factor toFactor(DirectedGraph dg) throws BadParse {
            
            
            // A couple of useful things
            String[] varNames = domain.toArray(new String[0]);
            // Variables follow the domain order, child last; each domain name must already be a
            // node.
            DiscreteVariable[] vars = new DiscreteVariable[varNames.length];
            for (int i = 0; i < varNames.length; i++) {
                vars[i] = (DiscreteVariable)dg.getNodeByName(varNames[i]).getVariable();
            }
            
            // Make a table holder array and set the default value
            int size = 1;
            for (int i = 0; i < vars.length; i++) {
                size *= vars[i].getLevels();
            }
            double[] values = new double[size];
            // A table is copied in order; extra numbers are ignored and missing cells become 0.
            if(table != null) {
                int i = 0;
                for(Iterator<Double> it = table.iterator();
                it.hasNext() && i < values.length; i ++) {
                    values[i] = it.next();
                }
                Arrays.fill(values, i, values.length, 0);
            } else if (defaultEntry != null) {
                double[] entry = new double[defaultEntry.size()];
                for (int i = 0; i < entry.length; i++) {
                    entry[i] = defaultEntry.get(i);
                }
                // One value per child level, given for every parent setting; the child, last in
                // the domain, has the largest stride.
                if (entry.length != vars[vars.length-1].getLevels()) {
                    throw new BadParse("Incorrect number of default values for probability " + domain);
                }
                for (int i = 0; i < values.length; i++) {
                    // With 12 cells and 2 child levels, cells 0 to 5 get entry[0] and cells 6 to
                    // 11 get entry[1], because the child varies slowest.
                    values[i] = entry[i / (values.length / entry.length)];
                }
            }
            
            // We will enumerate settings in an odometer style.  To do this,
            // we need to determine how many times we need to step through
            // the glob so far with each new value *which doesn't wrap*
            int[] steps = new int[vars.length];
            // Mixed-radix strides in domain order, the first variable varying fastest: for C(2),
            // B(3), A(2) this gives steps [1, 2, 6].
            steps[0] = 1;
            for (int i = 1; i < steps.length; i++) {
                steps[i] = steps[i-1]*vars[i-1].getLevels();
            }
            
            // Loop through entries, set value
            for (Iterator<List<?>> ei = entries.iterator(); ei.hasNext(); ) {
                List<?> struct = ei.next();
                List<?> settings = (List<?>) struct.get(0);
                List<?> probs = (List<?>) struct.get(1);
                // Each entry must name one level for every variable except the child.
                if (settings.size() != vars.length - 1) {
                    throw new BadParse("Incorrect number of variable settings for probability " + domain + ": " + settings);
                }
                if (probs.size() != vars[vars.length-1].getLevels()) {
                    throw new BadParse("Incorrect number of probability values for setting " + settings);
                }
                int valindex = 0;
                for (int i = 0; i < vars.length - 1; i++) {
                    String s = (String) settings.get(i);
                    // Position of the named level within that variable's level names.
                    int valnum = Arrays.asList(vars[i].getLevelNames()).lastIndexOf(s);
                    // With settings [c1, b2] and the strides above, valindex = 1*1 + 2*2 = 5.
                    valindex += steps[i] * valnum;
                }
                for (int i = 0; i < vars[vars.length-1].getLevels(); i++) {
                    double p = (Double) probs.get(i);
                    // Entries are applied after the table or default fill, so they overwrite those
                    // cells.
                    values[valindex] = p;
                    // The child's stride is the largest; continuing the example, the child's two
                    // values go to cells 5 and 11.
                    valindex += steps[steps.length-1]; // Last step is always the Big One
                }
            }
            
            // The values array is laid out in the same variable order as vars, child last.
            return new DiscreteFactor(vars, values);
        }
    }
}
