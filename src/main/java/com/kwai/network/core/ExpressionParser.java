/*
 * Splits the slice of source between start and end into tokens, one per parse() call, starting
 * each call at position and leaving position just past the token. Names are looked up first in the
 * registry's named operators and then through its reference providers. A name that neither can
 * resolve is an error, unless it is already in unresolvedRefs, where a has(...) test records every
 * name it cannot find. parse() saves mark and the previous lastValue, so reset() can push back
 * exactly one token. lastValue also decides whether a '-' starts a negative number or is an
 * operator. Syntax errors throw IllegalArgumentException, with a toString() snippet that marks the
 * failing spot.
 */
package com.kwai.network.core;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import java.util.HashSet;

/**
 * Tokenizer over chars[start, end). Each parse() call returns one token: a Number, a String, an
 * ScriptFunction2, a HasExpression, a resolved or unresolved reference, or null once only whitespace
 * is left.
 */
public class ExpressionParser {
    public final String source;

    /**
     * Start index of the token read by the last parse(), or -1 once reset() has used it; reset()
     * needs it to be set.
     */
    public int mark = -1;
    /**
     * Absolute index of the next char to read; parse() leaves it just past the returned token.
     */
    public int position;
    public final int start;
    /**
     * Exclusive bound; scanning and escape lookahead never read at or beyond it.
     */
    public final int end;
    public char[] chars;
    /**
     * Token returned by the last parse() call, or null when that call found only whitespace.
     */
    public Object lastValue = null;

    /**
     * lastValue as it was before the token most recently read by parse(), restored by reset().
     */
    private Object prevValue = null;

    /**
     * Supplies the singleCharOps table indexed by char code, the opsByName map and the ordered
     * refProviders list.
     */
    public OperatorRegistry context;

    /**
     * Names allowed to stay unresolved: has(...) adds each name missing from opsByName, and
     * resolveToken returns an UnresolvedRef for these names instead of throwing.
     */
    public HashSet<String> unresolvedRefs = new HashSet<>();

    public ExpressionParser(String source, int start, int end, OperatorRegistry registry) {
        this.source = source;
        // chars covers the whole source, not just the slice, so start, end and position are all
        // absolute indexes into source.
        this.chars = source.toCharArray();
        this.start = start;
        this.end = end;
        this.position = start;
        context = registry;
    }

    /**
     * Pushes back only the one token read by the last parse(); a second reset() without a parse()
     * in between throws IllegalStateException.
     */
    public void reset() {
        if (mark == -1) {
            throw new IllegalStateException();
        }
        this.position = mark;
        mark = -1;
        // Restored so that the pushed-back token is read the same way again.
        lastValue = prevValue;
    }

    /**
     * Text without a dot becomes an Integer, while text with a dot or outside the int range
     * becomes a Double: "42" gives 42, "3000000000" overflows int and gives 3.0E9, and "-1.5"
     * gives -1.5.
     */
    public final Number parseNumber(String text, int dotIndex) {
        if (dotIndex == -1) {
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException ignored) {
            }
        }
        return Double.parseDouble(text);
    }

    /**
     * Reads one token with four builders: value for numbers, string for quoted text, symbol for
     * names, and hasSymbol for the name inside has(...). While hasSymbol is filled, symbol still
     * holds "has", so the branch order below sends each char to the right builder.
     */
    @SuppressLint("MethodCyclomaticComplexity")
    public Object parse() {
        // Saved before anything is consumed, so reset() can rewind over this token and any
        // whitespace in front of it.
        mark = position;
        prevValue = lastValue;
        int dotIndex = -1;
        StringBuilder value = null, string = null, symbol = null, hasSymbol = null;
        Object result = null;
        char ch;
        outer:
        while (this.position < end) {
            ch = chars[this.position];
            // No token has started yet, so the first char picks the token kind.
            if (value == null && symbol == null && string == null) {
                switch (ch) {
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                    // A leading '.' starts a number, so ".5" reads as the Double 0.5.
                    case '.':
                        value = new StringBuilder();
                        value.append(ch);
                        break;
                    case '_':
                    case 'A':
                    case 'B':
                    case 'C':
                    case 'D':
                    case 'E':
                    case 'F':
                    case 'G':
                    case 'H':
                    case 'I':
                    case 'J':
                    case 'K':
                    case 'L':
                    case 'M':
                    case 'N':
                    case 'O':
                    case 'P':
                    case 'Q':
                    case 'R':
                    case 'S':
                    case 'T':
                    case 'U':
                    case 'V':
                    case 'W':
                    case 'X':
                    case 'Y':
                    case 'Z':
                    case '$':
                    case 'a':
                    case 'b':
                    case 'c':
                    case 'd':
                    case 'e':
                    case 'f':
                    case 'g':
                    case 'h':
                    case 'i':
                    case 'j':
                    case 'k':
                    case 'l':
                    case 'm':
                    case 'n':
                    case 'o':
                    case 'p':
                    case 'q':
                    case 'r':
                    case 's':
                    case 't':
                    case 'u':
                    case 'v':
                    case 'w':
                    case 'x':
                    case 'y':
                    case 'z':
                        symbol = new StringBuilder();
                        symbol.append(ch);
                        break;
                    // Whitespace is skipped only before a token starts; inside a number or a name
                    // it ends the token.
                    case '\n':
                    case '\r':
                    case ' ':
                    case '\t':
                        break;
                    case '"':
                        // The opening quote is consumed but not stored.
                        string = new StringBuilder();
                        break;
                    case '-':
                        // '-' starts a number literal when nothing came before it or when the
                        // previous token is an operator other than ')'. In "x == -1" it follows
                        // EQUAL and gives -1, while in "3 - 1" it follows 3 and falls through as
                        // an operator.
                        if (lastValue == null || (lastValue instanceof ScriptFunction2 && lastValue != ScriptFunction2.RIGHT_PAREN)) {
                            value = new StringBuilder();
                            value.append(ch);
                            break;
                        }
                    default:
                        // next is 0 at the end of the range, so a lone last char never matches a
                        // two-char operator.
                        char next = this.position + 1 < this.end ? chars[this.position + 1] : 0;
                        // A '=' after any other char leaves this switch without a match, so "+="
                        // falls to the single-char table and returns only '+'.
                        if (next == '=') {
                            switch (ch) {
                                case '=':
                                    position += 2;
                                    result = ScriptFunction2.EQUAL;
                                    break outer;
                                case '!':
                                    position += 2;
                                    result = ScriptFunction2.NOT_EQUAL;
                                    break outer;
                                case '<':
                                    position += 2;
                                    result = ScriptFunction2.LESS_EQUAL;
                                    break outer;
                                case '>':
                                    position += 2;
                                    result = ScriptFunction2.GREATER_EQUAL;
                                    break outer;
                            }
                        } else if (ch == '&' && next == '&') {
                            position += 2;
                            result = ScriptFunction2.AND;
                            break outer;
                        } else if (ch == '|' && next == '|') {
                            position += 2;
                            result = ScriptFunction2.OR;
                            break outer;
                        }
                        // The length check is needed because the table is indexed by char code,
                        // and a code beyond it would throw ArrayIndexOutOfBoundsException.
                        if (ch < context.singleCharOps.length && context.singleCharOps[ch] != null) {
                            result = context.singleCharOps[ch];
                            position++;
                            break outer;
                        }

                        throw new IllegalArgumentException("syntax error: " + this);
                }
                // Consumes the char that began a token or was skipped as whitespace.
                position++;
            } else if (value != null) {
                if (ch >= '0' && ch <= '9') {
                    value.append(ch);
                } else if (ch == '.') {
                    dotIndex = value.length();
                    value.append(ch);
                } else {
                    result = parseNumber(value.toString(), dotIndex);
                    break;
                }
                position++;
            } else if (string != null) {
                // An escape consumes both chars through the two increments below: the one after
                // the switch and the shared one at the end.
                if (ch == '\\') {
                    char next = position + 1 < end ? chars[position + 1] : 0;
                    switch (next) {
                        case '\\':
                            string.append('\\');
                            break;
                        case '"':
                            string.append('"');
                            break;
                        case 'r':
                            string.append('\r');
                            break;
                        case 'n':
                            string.append('\n');
                            break;
                        case 'f':
                            string.append('\f');
                            break;
                        case 't':
                            string.append('\t');
                            break;
                        case 'b':
                            string.append('\b');
                            break;
                        case 'u':
                            if (position + 5 < end) {
                                try {
                                    int code = Integer.parseInt(source.substring(position + 2, position + 6), 16);
                                    string.append((char) code);
                                } catch (NumberFormatException e) {
                                    throw new IllegalArgumentException("unicode error: " + this);
                                }
                                position += 4;
                            } else {
                                throw new IllegalArgumentException("unicode error: " + this);
                            }
                            break;
                        case '\'':
                            string.append('\'');
                            break;
                        // Any escape not listed above is rejected.
                        default:
                            throw new IllegalArgumentException("unicode error: " + this);
                    }
                    position++;
                } else if (ch == '"') {
                    // An empty pair of quotes gives "", which is non-null, so the end-of-input
                    // handling below leaves it alone.
                    result = string.toString();
                    position++;
                    break;
                } else {
                    string.append(ch);
                }
                position++;
            } else if (hasSymbol != null) {
                if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') || ch == '_' || (ch >= 'A' && ch <= 'Z')) {
                    hasSymbol.append(ch);
                    position++;
                } else if (ch == ')') {
                    position++;
                    String name = hasSymbol.toString();
                    ScriptFunction2 op = context.opsByName.get(name);
                    if (op == null) {
                        unresolvedRefs.add(name);
                    }
                    // Yields 1 if the name is a registered operator and 0 if not. "has(foo)" with
                    // foo unregistered gives 0 and adds foo to unresolvedRefs. This path returns
                    // at once and sets lastValue itself.
                    lastValue = new LiteralValue("has(" + name + ")", op == null ? 0 : 1);
                    return lastValue;
                } else {
                    throw new IllegalArgumentException("has(symbol) " + "syntax error: " + this);
                }
            } else {
                // A name is in progress; it goes on through letters, digits, '_', '$' and '.'.
                switch (ch) {
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                    case 'A':
                    case 'B':
                    case 'C':
                    case 'D':
                    case 'E':
                    case 'F':
                    case 'G':
                    case 'H':
                    case 'I':
                    case 'J':
                    case 'K':
                    case 'L':
                    case 'M':
                    case 'N':
                    case 'O':
                    case 'P':
                    case 'Q':
                    case 'R':
                    case 'S':
                    case 'T':
                    case 'U':
                    case 'V':
                    case 'W':
                    case 'X':
                    case 'Y':
                    case 'Z':
                    case '_':
                    case 'a':
                    case 'b':
                    case 'c':
                    case 'd':
                    case 'e':
                    case 'f':
                    case 'g':
                    case 'h':
                    case 'i':
                    case 'j':
                    case 'k':
                    case 'l':
                    case 'm':
                    case 'n':
                    case 'o':
                    case 'p':
                    case 'q':
                    case 'r':
                    case 's':
                    case 't':
                    case 'u':
                    case 'v':
                    case 'w':
                    case 'x':
                    case 'y':
                    case 'z':
                    case '$':
                        symbol.append(ch);
                        position++;
                        break;
                    case '.':
                        // A dot marks the name as a path, so resolveToken skips opsByName for it.
                        dotIndex = symbol.length();
                        symbol.append(ch);
                        position++;
                        break;
                    case '(':
                        // "has(" starts an existence test only when the whole name so far is
                        // exactly "has". Any other name, such as "max(", falls through to default,
                        // which resolves "max" and leaves '(' for the next call.
                        if (symbol.length() == 3) {
                            int index = symbol.indexOf("has");
                            if (index == 0) {
                                hasSymbol = new StringBuilder();
                                position++;
                                break;
                            }
                        }
                    default:
                        // The terminating char is left unread for the next token.
                        result = resolveToken(symbol, dotIndex);
                        break outer;
                }
            }
        }

        // input ran out before a token was completed
        if (result == null) {
            if (value != null) {
                // A number that runs to the end of the range is still returned. If only whitespace
                // was left, result stays null.
                result = parseNumber(value.toString(), dotIndex);
            } else if (string != null) {
                throw new IllegalArgumentException("string not closed: " + this);
            } else if (symbol != null) {
                result = resolveToken(symbol, dotIndex);
            }
        }

        // Stored even when null, so the next '-' sees this token when it decides its role.
        lastValue = result;
        return result;
    }

    /**
     * Names without a dot are tried in opsByName first; dotted names go straight to the reference
     * providers, where the first non-null find() wins. The throw at the end of the try lands in
     * the same catch as any IllegalArgumentException from find(). That catch rethrows with context
     * unless the name is in unresolvedRefs, in which case it returns an UnresolvedRef.
     */
    public final Object resolveToken(StringBuilder symbol, int dotIndex) {
        String name = symbol.toString();
        if (dotIndex == -1)// no dot: try the symbol table first
        {
            name = symbol.toString();
            ScriptFunction2 op = context.opsByName.get(name);
            if (op != null) {
                return op;
            }
        }
        try {
            for (ReferenceProvider resolver : context.refProviders) {
                BaseJsonNode node = resolver.find(name);
                if (node != null) {
                    return node;
                }
            }
            throw new IllegalArgumentException("unknown ref: " + name);
        } catch (IllegalArgumentException e) {
            if (!unresolvedRefs.contains(name)) {
                throw new IllegalArgumentException(e.getMessage() + ": " + this);
            }
        }
        return new UnresolvedRef(name);
    }

    @Override
    @NonNull
    public String toString() {
        // Builds a context snippet: at most 30 chars on each side, cut at the nearest ';', '{' or
        // '}' and clipped to start and end, with '^' inserted at position. For source "x = 1 @ y;"
        // failing at the '@' (index 6), the result is "x = 1 ^@ y;".
        int pos = position;
        if (pos > this.start) {
            pos--;
        }
        int from = Math.max(pos - 30, this.start);
        int begin;
        for (begin = pos; begin > from; begin--) {
            char ch = chars[begin - 1];
            if (ch == ';' || ch == '{' || ch == '}') {
                break;
            }
        }
        int to = Math.min(pos + 30, this.end);
        for (; pos < to; pos++) {
            char ch = chars[pos];
            if (ch == ';' || ch == '{' || ch == '}') {
                // A delimiter found going forward is kept in the snippet.
                pos++;
                break;
            }
        }
        return (source.substring(begin, position) + "^" + source.substring(position, pos)).trim();
    }
}
