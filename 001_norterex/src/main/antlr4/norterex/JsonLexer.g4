// JSON (with the comments, single quotes and number forms of JSONC / JSON5): object keys are identifiers.
lexer grammar JsonLexer;

tokens {
    STRING, LITERAL, PUNCTUATION, IDENTIFIER, WHITESPACE, LINE_COMMENT, BLOCK_COMMENT, INVALID_CHAR
}

@members {
    // a string or bare word followed by ':' is an object key
    private void keyOrString() {
        for (int i = 1; ; i++) {
            final int c = _input.LA(i);
            if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
                continue;
            }
            if (c == ':') {
                setType(IDENTIFIER);
            }
            return;
        }
    }
}

LINE_CMT   : '//' ~[\r\n]* -> type(LINE_COMMENT);
BLOCK_CMT  : '/*' .*? '*/' -> type(BLOCK_COMMENT);
STR
    : ( '"' (~["\\\r\n] | ESCAPE)* '"'
      | '\'' (~['\\\r\n] | ESCAPE)* '\''
      ) { setType(STRING); keyOrString(); };
LIT
    : ( 'true' | 'false' | 'null'
      | [+-]? ('Infinity' | 'NaN')
      | [+-]? '0' [xX] [0-9a-fA-F]+
      | [+-]? ([0-9]+ ('.' [0-9]*)? | '.' [0-9]+) ([eE] [+-]? [0-9]+)?
      ) -> type(LITERAL);
IDENT      : [\p{L}_$] [\p{L}\p{Nd}_$]* -> type(IDENTIFIER);
PUNCT      : [{}[\]:,] -> type(PUNCTUATION);
WS         : [ \t\r\n\u00A0\uFEFF]+ -> type(WHITESPACE);
ERROR_CHAR : . -> type(INVALID_CHAR);

fragment HEX    : [0-9a-fA-F];
fragment ESCAPE : '\\' (["'\\/bfnrt0] | 'u' HEX HEX HEX HEX | '\r'? '\n');
