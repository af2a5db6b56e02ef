// Go: interpreted and raw strings, runes, numbers (with imaginary suffix), line and block comments.
lexer grammar GoLexer;

tokens {
    STRING, LITERAL, PUNCTUATION, TYPE, KEYWORD, IDENTIFIER, WHITESPACE, LINE_COMMENT, BLOCK_COMMENT, INVALID_CHAR
}

LINE_CMT   : '//' ~[\r\n]* -> type(LINE_COMMENT);
BLOCK_CMT  : '/*' .*? '*/' -> type(BLOCK_COMMENT);
STR
    : ( '"' (~["\\\r\n] | ESCAPE)* '"'
      | '`' ~'`'* '`'
      | '\'' (~['\\\r\n] | ESCAPE) '\''
      ) -> type(STRING);
LIT
    : ( 'true' | 'false' | 'nil' | 'iota'
      | ( '0' [xX] '_'? HEX_DIGITS
        | '0' [oO] '_'? [0-7] ('_'? [0-7])*
        | '0' [bB] '_'? [01] ('_'? [01])*
        | DECIMALS ('.' DECIMALS?)? EXPONENT?
        | '.' DECIMALS EXPONENT?
        | '0' [xX] '_'? HEX_DIGITS? '.'? HEX_DIGITS? [pP] [+-]? DECIMALS
        ) 'i'?
      ) -> type(LITERAL);
TYP
    : ( 'bool' | 'byte' | 'complex64' | 'complex128' | 'error' | 'float32' | 'float64' | 'int' | 'int8' | 'int16'
      | 'int32' | 'int64' | 'rune' | 'string' | 'uint' | 'uint8' | 'uint16' | 'uint32' | 'uint64' | 'uintptr'
      | 'any' | 'comparable'
      ) -> type(TYPE);
KW
    : ( 'break' | 'case' | 'chan' | 'const' | 'continue' | 'default' | 'defer' | 'else' | 'fallthrough' | 'for'
      | 'func' | 'go' | 'goto' | 'if' | 'import' | 'interface' | 'map' | 'package' | 'range' | 'return' | 'select'
      | 'struct' | 'switch' | 'type' | 'var'
      ) -> type(KEYWORD);
IDENT      : [\p{L}_] [\p{L}\p{Nd}_]* -> type(IDENTIFIER);
PUNCT      : [+\-*/%&|^<>=!()[\]{},;.:~] -> type(PUNCTUATION);
WS         : [ \t\r\n]+ -> type(WHITESPACE);
ERROR_CHAR : . -> type(INVALID_CHAR);

fragment DECIMALS   : [0-9] ('_'? [0-9])*;
fragment HEX_DIGITS : [0-9a-fA-F] ('_'? [0-9a-fA-F])*;
fragment EXPONENT   : [eE] [+-]? DECIMALS;
fragment HEX        : [0-9a-fA-F];
fragment ESCAPE
    : '\\' [abfnrtv\\'"]
    | '\\' [0-7] [0-7] [0-7]
    | '\\x' HEX HEX
    | '\\u' HEX HEX HEX HEX
    | '\\U' HEX HEX HEX HEX HEX HEX HEX HEX
    ;
