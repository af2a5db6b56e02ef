lexer grammar YamlLexer;

// Token numbers are fixed by YamlLanguage.getTokenStyle.
tokens {
    COMMENT, STRING, LITERAL, PUNCTUATION, KEYWORD, IDENTIFIER, WS
}

@members {
    // nesting depth of [ ] and { } flow collections
    private int flow;
    // indentation of the node that owns a pending | or > block scalar
    private int blockParentIndent = NO_BLOCK;
    private static final int NO_BLOCK = Integer.MIN_VALUE;

    private static final java.util.regex.Pattern SCALAR_LITERAL = java.util.regex.Pattern.compile(
        "~|null|Null|NULL|true|True|TRUE|false|False|FALSE|yes|Yes|YES|no|No|NO|on|On|ON|off|Off|OFF"
        + "|[-+]?(0|[1-9][0-9_]*)|0o[0-7]+|0x[0-9a-fA-F]+"
        + "|[-+]?(\\.[0-9]+|[0-9][0-9_]*(\\.[0-9_]*)?)([eE][-+]?[0-9]+)?"
        + "|[-+]?\\.(inf|Inf|INF)|\\.(nan|NaN|NAN)"
        + "|[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}([Tt ]+[0-9]{1,2}:[0-9]{2}:[0-9]{2}(\\.[0-9]*)?( *(Z|[-+][0-9]{1,2}(:[0-9]{2})?))?)?");

    private static boolean isBlank(int c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == EOF;
    }

    private boolean endsFlowScalar(int c) {
        return flow > 0 && (c == ',' || c == '[' || c == ']' || c == '{' || c == '}');
    }

    private void consumeChar() {
        getInterpreter().consume(_input);
    }

    // the rest of a plain scalar; a key (followed by ':') is an identifier, null/bool/number/date a literal
    private void scanPlain() {
        while (true) {
            final int c = _input.LA(1);
            if (c == EOF || c == '\n' || c == '\r' || endsFlowScalar(c)) {
                break;
            }
            if (c == ':' && (isBlank(_input.LA(2)) || endsFlowScalar(_input.LA(2)))) {
                break;
            }
            if (c == ' ' || c == '\t') {
                int k = 1;
                while (_input.LA(k) == ' ' || _input.LA(k) == '\t') {
                    k++;
                }
                final int next = _input.LA(k);
                if (next == '#' || next == '\n' || next == '\r' || next == EOF || endsFlowScalar(next)
                    || (next == ':' && (isBlank(_input.LA(k + 1)) || endsFlowScalar(_input.LA(k + 1))))) {
                    break;
                }
                for (int i = 1; i < k; i++) {
                    consumeChar();
                }
                continue;
            }
            consumeChar();
        }
        classify(SCALAR_LITERAL.matcher(getText()).matches() ? LITERAL : STRING);
    }

    private void classify(int valueType) {
        setType(_input.LA(1) == ':' ? IDENTIFIER : valueType);
    }

    // indentation of the node that owns the block scalar header just matched ("- " and "? " indent like spaces)
    private int blockOwnerIndent() {
        final int header = getText().length();
        int start = header;
        while (_input.LA(-start - 1) != EOF && _input.LA(-start - 1) != '\n' && _input.LA(-start - 1) != '\r') {
            start++;
        }
        // LA(-start) is the first character of the line, LA(-header) the header's first character
        int indent = 0;
        int lastIndicator = -1;
        while (start - indent > header) {
            final int c = _input.LA(-start + indent);
            if (c == ' ') {
                indent++;
            }
            else if ((c == '-' || c == '?') && _input.LA(-start + indent + 1) == ' ') {
                lastIndicator = indent;
                indent += 2;
            }
            else {
                return indent;
            }
        }
        // the header directly follows the indentation: its node is the entry of the last indicator, or top level
        return lastIndicator >= 0 ? lastIndicator : indent - 1;
    }

    // after the line break that ends a | or > header: the more indented (or blank) lines are the scalar's text
    private void scanBlockScalar() {
        final int parentIndent = blockParentIndent;
        blockParentIndent = NO_BLOCK;
        if (parentIndent == NO_BLOCK) {
            return;
        }
        while (_input.LA(1) != EOF) {
            int k = 1;
            while (_input.LA(k) == ' ') {
                k++;
            }
            final int c = _input.LA(k);
            if (c != '\n' && c != '\r' && c != EOF && k - 1 <= parentIndent) {
                break;
            }
            while (_input.LA(1) != EOF && _input.LA(1) != '\n' && _input.LA(1) != '\r') {
                consumeChar();
            }
            if (_input.LA(1) == '\r') {
                consumeChar();
            }
            if (_input.LA(1) == '\n') {
                consumeChar();
            }
            setType(STRING);
        }
    }
}

LINE_COMMENT : '#' ~[\r\n]* -> type(COMMENT);

SPACES : [ \t]+ -> type(WS);
NEWLINE : ( '\r'? '\n' | '\r' ) {setType(WS); scanBlockScalar();};

DOCUMENT_MARKER : ( '---' | '...' ) {getCharPositionInLine() == 3 && isBlank(_input.LA(1))}? -> type(KEYWORD);
DIRECTIVE : '%' {getCharPositionInLine() == 1}? ~[\r\n]* -> type(KEYWORD);
TAG : '!' ( '<' ~[>\r\n]* '>' | ~[ \t\r\n,[\]{}]* ) -> type(KEYWORD);
ANCHOR_OR_ALIAS : [&*] ~[ \t\r\n,[\]{}]+ -> type(KEYWORD);

DOUBLE_QUOTED : '"' ( '\\' . | ~["\\] )* '"' {classify(STRING);};
SINGLE_QUOTED : '\'' ( '\'\'' | ~['] )* '\'' {classify(STRING);};

BLOCK_SCALAR_HEADER : [|>] [-+0-9]* {blockParentIndent = blockOwnerIndent();} -> type(PUNCTUATION);

FLOW_OPEN : [[{] {flow++;} -> type(PUNCTUATION);
FLOW_CLOSE : [\]}] {if (flow > 0) flow--;} -> type(PUNCTUATION);
INDICATOR : [-?:,] -> type(PUNCTUATION);

PLAIN : ( ~[-?:,[\]{}#&*!|>'"%@` \t\r\n] | [-?:] ~[ \t\r\n,[\]{}] ) {scanPlain();};

ERROR : . ;
