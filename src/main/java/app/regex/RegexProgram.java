/*
 * Compiles a small regular-expression syntax into a flat char array of nodes. Each node is an
 * opcode char followed by one char holding the offset to the next node, where 0 means no next
 * node. Literal and class nodes then carry a length char and that many chars. Parsing is recursive
 * descent: parseAlternation calls parseBranch, which calls parsePiece, which calls parseAtom, and
 * parseAtom recurses into parseAlternation for groups. Each level reports properties of what it
 * parsed through the shared flags field. setTail and attachTail patch the next offsets once their
 * targets exist. After parsing, compile records the group count, anchoring and a literal first
 * char, and toString prints the node list.
 */
package app.regex;

import java.io.Serializable;

public class RegexProgram
        implements Serializable {
    /**
     * Indexed by opcode, so BRANCH is 6, BACK is 7, EXACTLY is 8 and NOTHING is 9. Group markers
     * sit outside this table: OPEN n is coded as 20+n and CLOSE n as 120+n.
     */
    public static final String[] opNames = {"END", "BOL", "EOL", "ANY", "ANYOF", "ANYBUT", "BRANCH", "BACK", "EXACTLY", "NOTHING", "STAR", "PLUS"};
    public char[] program;
    public boolean anchored;
    public boolean ignoreCase;
    public String must;
    /**
     * One more than the number of parenthesized groups, because counting starts at 1. For example,
     * "(a)(b)" gives 3.
     */
    public int npar;
    /**
     * Stays -1 unless the single top-level alternative begins with a literal.
     */
    public int startChar;

    public RegexProgram(String pattern) {
        compile(pattern);
    }

    public final void compile(String pattern) {
        RegexParser regexParser = new RegexParser();
        regexParser.input = pattern.toCharArray();
        regexParser.pos = 0;
        regexParser.nparens = 1;
        regexParser.program = new StringBuffer();
        // Passing false parses the whole input as the top level, so a stray ')' throws and an END
        // node closes the program.
        regexParser.parseAlternation(false);
        this.program = regexParser.program.toString().toCharArray();
        this.npar = regexParser.nparens;
        this.startChar = -1;
        // The top-level BRANCH sits at 0 and its operand starts at 2. If the BRANCH's next node is
        // END, there is only one alternative. For "^ab", program[2] is BOL, so the pattern is
        // anchored. For "ab", EXACTLY sits at 2, its length at 4 and its first char at 5, so
        // startChar is 'a'.
        if (this.program[regexParser.nextOffset(0)] == '\0')
            if (this.program[2] == '\001') {
                this.anchored = true;
            } else if (this.program[2] == '\b') {
                this.startChar = this.program[5];
            }
    }

    /**
     * Prints one line per node: its offset, its name, then "+k,target" for a forward link or
     * "-k,target" for a BACK link. Nodes with operands also print their chars in quotes.
     */
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("# subs:  " + this.npar + '\n');
        stringBuffer.append("anchor:  " + this.anchored + '\n');
        stringBuffer.append("start:   " + (char) this.startChar + '\n');
        stringBuffer.append("must:    " + this.must + '\n');
        int i = 0;
        while (i < this.program.length) {
            stringBuffer.append(i + ":\t");
            char c = this.program[i];
            // Opcodes 120 and above are CLOSE n and those below 20 are named from opNames; the
            // values between are OPEN n.
            if (c >= 'x') {
                stringBuffer.append("CLOSE" + (c - 'x'));
            } else if (c < '\024') {
                stringBuffer.append(opNames[c]);
            } else {
                stringBuffer.append("OPEN" + (c - '\024'));
            }
            int k = this.program[i + 1];
            if (k == 0) {
                stringBuffer.append('\t');
            } else if (c == '\007') {
                stringBuffer.append("\t-" + k + "," + (i - k));
            } else {
                stringBuffer.append("\t+" + k + "," + (k + i));
            }
            // ANYOF, ANYBUT and EXACTLY have a length at i+2 and that many chars after it, so the
            // step is the length plus 3. Every other node is two chars long.
            if ((c == '\004') || (c == '\005') || (c == '\b')) {
                stringBuffer.append("\t'");
                stringBuffer.append(this.program, i + 3, this.program[(i + 2)]);
                stringBuffer.append("'");
                i += this.program[(i + 2)] + 3;
            } else {
                i += 2;
            }
            stringBuffer.append('\n');
        }
        return stringBuffer.toString();
    }

    /**
     * Holds the parse state for one compile: the input, a read position, the next group number and
     * the program being built.
     */
    public static class RegexParser {
        public char[] input;
        public int pos;
        public int nparens;
        public StringBuffer program;
        /**
         * Bit 1 means the parsed item cannot match empty. Bit 2 means it is a single-char atom,
         * which allows the compact STAR and PLUS nodes. Bit 4 is set after * or ? and is carried
         * up from a branch's first piece.
         */
        public int flags;

        /**
         * Consumes one atom from pos and returns the offset of its first node, with flags set for
         * it.
         */
        public int parseAtom() {
            char c = this.input[(this.pos++)];
            this.flags = 0;
            int k;
            int j;
            int i;
            switch (c) {
                case '$':
                    j = emitNode('\002');
                    break;
                case '.':
                    j = emitNode('\003');
                    this.flags = 3;
                    break;
                case '^':
                    j = emitNode('\001');
                    break;
                case '[':
                    try {
                        // A leading '^' makes the class negated, giving ANYBUT.
                        if (this.input[this.pos] == '^') {
                            j = emitNode('\005');
                            this.pos += 1;
                        } else {
                            j = emitNode('\004');
                        }
                        // Reserves a length char here and patches it once the class contents are
                        // known.
                        k = size();
                        emitChar('\000');
                        // A ']' or '-' in the first position is taken literally.
                        if ((this.input[this.pos] == ']') || (this.input[this.pos] == '-'))
                            emitChar(this.input[(this.pos++)]);
                        while (this.input[this.pos] != ']') {
                            if (this.input[this.pos] != '-') {
                                emitChar(this.input[(this.pos++)]);
                            } else {
                                i = this.pos + 1;
                                this.pos = i;
                                // A '-' just before ']' is literal.
                                if (this.input[i] == ']') {
                                    emitChar('-');
                                } else {
                                    // range: the start char is already emitted, emit the rest up to the end char
                                    int m = this.input[(i - 2)];
                                    this.pos = i + 1;
                                    char end = this.input[i];
                                    // A reversed range such as "[z-a]" is rejected. For "[a-d]",
                                    // 'a' is already emitted and the loop adds 'b', 'c' and 'd'.
                                    if (m > end) {
                                        throw new IllegalArgumentException("invalid [] range");
                                    }
                                    while (++m <= end)
                                        emitChar((char) m);
                                }
                            }
                        }

                        // Stores the number of chars emitted after the length slot. For example,
                        // "[ab]" stores 2.
                        setChar(k, (char) (size() - k - 1));
                        this.pos += 1;
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        throw new IllegalArgumentException("missing ]");
                    }
                    this.flags = 3;
                    break;
                case '(':
                    j = parseAlternation(true);
                    // Clears bit 2, because a group is never a single-char atom, even when it
                    // matches one char.
                    this.flags &= 0x5;
                    break;
                case ')':
                case '|':
                    throw new IllegalArgumentException("internal urp");
                case '?':
                case '*':
                case '+':
                    throw new IllegalArgumentException("?+* follows nothing");
                case '\\':
                    if (this.pos >= this.input.length) {
                        throw new IllegalArgumentException("trailing \\");
                    }
                    // An escape becomes a one-char EXACTLY node, so the following char is always
                    // taken literally.
                    j = emitNode('\b');
                    emitChar('\001');
                    emitChar(this.input[(this.pos++)]);
                    this.flags = 3;
                    break;
                default:
                    k = this.pos - 1;
                    this.pos = k;
                    // Gathers a run of plain chars up to the next metacharacter. ']' is not in
                    // this set.
                    while ((k < this.input.length) && ("^$.[()|?+*\\".indexOf(this.input[k]) < 0)) {
                        k++;
                    }
                    // When a run of several chars is followed by a quantifier, the last char is
                    // left for its own atom. For "abc*", this emits "ab", and '*' then applies
                    // only to 'c'.
                    if ((k > this.pos + 1) && (k < this.input.length) && (isQuantifier(this.input[k]))) {
                        k--;
                    }
                    int i2;
                    // A single char gets flags 3, meaning non-empty and simple. A longer run gets
                    // only 1.
                    if (k == this.pos + 1) i2 = 3;
                    else {
                        i2 = 1;
                    }
                    this.flags = i2;
                    j = emitNode('\b');
                    emitChar((char) (k - this.pos));
                    while (this.pos < k) {
                        emitChar(this.input[this.pos]);
                        this.pos += 1;
                    }
            }

            return j;
        }

        public static boolean isQuantifier(char c) {
            return (c == '*') || (c == '+') || (c == '?');
        }

        /**
         * Returns -1 for a zero offset. BACK nodes store their offset backwards, and every other
         * node forwards.
         */
        public int nextOffset(int node) {
            char c = this.program.charAt(node + 1);
            if (c == '\000') return -1;
            if (this.program.charAt(node) == '\007') {
                return node - c;
            }
            return node + c;
        }

        /**
         * Parses '|'-separated branches up to ')' or the end of input. With paren, this first
         * takes a group number below 100 and emits OPEN. Returns the first node, with flags
         * telling whether every branch is non-empty.
         */
        public int parseAlternation(boolean paren) {
            int n = -1;
            int i = 0;
            if (paren) {
                i = this.nparens;
                this.nparens = (i + 1);
                if (this.nparens >= 100)
                    throw new IllegalArgumentException("too many ()");
                n = emitNode((char) (i + 20));
            }
            int j = parseBranch();
            int k;
            if (n >= 0) {
                setTail(n, j);
            } else n = j;
            // The result is non-empty only if every branch is, and bit 4 is collected from all
            // branches.
            if ((this.flags & 0x1) != 0) k = 1;
            else {
                k = 0;
            }
            for (int m = this.flags; ; m = this.flags) {
                k |= m & 0x4;
                if ((this.pos >= this.input.length) || (this.input[this.pos] != '|')) {
                    break;
                }
                this.pos += 1;
                // Each further BRANCH is chained after the previous one, because setTail walks to
                // the end of the chain.
                setTail(n, parseBranch());
                if ((this.flags & 0x1) == 0) {
                    k &= -2;
                }
            }

            // A group closes with CLOSE n and the top level closes with END.
            char c = '\000';
            if (paren) c = (char) (i + 120);
            j = emitNode(c);
            setTail(n, j);
            // Walks OPEN and every BRANCH, pointing the end of each branch's operand at the
            // closing node. attachTail skips non-BRANCH nodes such as OPEN.
            for (i = n; i >= 0; i = nextOffset(i)) {
                attachTail(i, j);
            }
            if (paren) {
                if ((this.pos >= this.input.length) || (this.input[(this.pos++)] != ')'))
                    throw new IllegalArgumentException("missing )");
            } else if ((!paren) && (this.pos < this.input.length)) {
                throw new IllegalArgumentException("unexpected )");
            }

            this.flags = k;
            return n;
        }

        public void emitChar(char c) {
            this.program.append(c);
        }

        /**
         * Inserting shifts everything after node by two chars. Offsets inside the shifted atom
         * stay valid because they are relative.
         */
        public void insertNode(char op, int node) {
            this.program.insert(node, new char[]{op, '\000'});
        }

        public void setChar(int index, char c) {
            this.program.setCharAt(index, c);
        }

        /**
         * Only a BRANCH node is affected. Its operand starts two chars after it, and that
         * operand's last node gets linked to target.
         */
        public void attachTail(int node, int target) {
            if ((node < 0) || (this.program.charAt(node) != '\006')) {
                return;
            }
            setTail(node + 2, target);
        }

        /**
         * Emits a BRANCH node, then chains pieces until '|', ')' or the end of input. An empty
         * branch gets a NOTHING node so the BRANCH still has an operand.
         */
        public int parseBranch() {
            int i = emitNode('\006');
            int j = 0;
            int k = -1;
            while ((this.pos < this.input.length) && (this.input[this.pos] != '|') && (this.input[this.pos] != ')')) {
                int m = parsePiece();
                // The branch is non-empty if any of its pieces is.
                j |= this.flags & 0x1;
                // Bit 4 comes only from the first piece. Each later piece is linked after the one
                // before it.
                if (k < 0) j |= this.flags & 0x4;
                else {
                    setTail(k, m);
                }
                k = m;
            }
            if (k < 0) {
                emitNode('\t');
            }
            this.flags = j;
            return i;
        }

        /**
         * Appends a node with a zero next offset and returns its position.
         */
        public int emitNode(char c) {
            int i = this.program.length();
            this.program.append(c);
            this.program.append('\000');
            return i;
        }

        /**
         * Follows next offsets to the last node of the chain and points it at target. For example,
         * a node at 4 with target 10 stores 6, while a BACK node at 10 pointing to 4 stores 6
         * backwards.
         */
        public void setTail(int node, int target) {
            while (true) {
                int i = nextOffset(node);
                if (i < 0) {
                    if (this.program.charAt(node) == '\007') i = node - target;
                    else {
                        i = target - node;
                    }
                    this.program.setCharAt(node + 1, (char) i);
                    return;
                }
                node = i;
            }
        }

        public int size() {
            return this.program.length();
        }

        /**
         * Parses an atom, then applies at most one following quantifier to it.
         */
        public int parsePiece() {
            int j = parseAtom();
            if ((this.pos < this.input.length) && (isQuantifier(this.input[this.pos]))) {
                char c = this.input[this.pos];
                // Applying * or + to something that may match empty is rejected. '?' is always
                // allowed.
                if (((this.flags & 0x1) == 0) &&
                        (c != '?')) {
                    throw new IllegalArgumentException("*+ operand could be empty");

                }
                // Afterwards, * and ? may match empty and set bit 4, while + keeps the non-empty
                // bit.
                int k = c != '+' ? 4 : 1;
                // A simple atom under * gets a STAR node inserted in front of it.
                if ((c == '*') && ((this.flags & 0x2) != 0)) insertNode('\n', j);
                else if (c == '*') {
                    insertNode('\006', j);
                    attachTail(j, emitNode('\007'));
                    attachTail(j, j);
                    setTail(j, emitNode('\006'));
                    setTail(j, emitNode('\t'));
                } else if ((c == '+') && ((this.flags & 0x2) != 0)) insertNode('\013', j);
                else if (c == '+') {
                    int i = emitNode('\006');
                    setTail(j, i);
                    setTail(emitNode('\007'), j);
                    setTail(i, emitNode('\006'));
                    setTail(j, emitNode('\t'));
                } else if (c == '?') {
                    insertNode('\006', j);
                    setTail(j, emitNode('\006'));
                    int i = emitNode('\t');
                    setTail(j, i);
                    attachTail(j, i);
                }
                this.pos += 1;
                // A second quantifier directly after the first, as in "a**" or "a+?", is rejected.
                if ((this.pos < this.input.length) && (isQuantifier(this.input[this.pos])))
                    throw new IllegalArgumentException("nested *?+");
                this.flags = k;
            }

            return j;
        }
    }
}
