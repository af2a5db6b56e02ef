lexer grammar TomlLexer;

// Token numbers are fixed by TomlLanguage.getTokenStyle.
tokens {
    COMMENT, WS, STRING_START, LITERAL_STRING, LITERAL, BARE_KEY, PUNCTUATION, NEWLINE, STRING_TEXT, STRING_END,
    ESCAPE, ERROR
}

LINE_COMMENT : '#' ~[\r\n]* -> type(COMMENT);
SPACES : [ \t]+ -> type(WS);
LINE_END : ( '\r'? '\n' | '\r' ) -> type(NEWLINE);

ML_BASIC_OPEN : '"""' -> type(STRING_START), pushMode(ML_BASIC);
BASIC_OPEN : '"' -> type(STRING_START), pushMode(BASIC);
LITERAL_STRINGS : ( '\'\'\'' .*? '\'\'\'' '\''? '\''? | '\'' ~['\r\n]* '\'' ) -> type(LITERAL_STRING);

DATE_TIME : ( DATE ( [Tt ] TIME )? | TIME ) -> type(LITERAL);
NUMBER
    : ( [+-]? ( DEC_INT ( '.' DIGITS )? EXPONENT? | 'inf' | 'nan' )
      | '0x' HEX ( '_'? HEX )*
      | '0o' [0-7] ( '_'? [0-7] )*
      | '0b' [01] ( '_'? [01] )*
      ) -> type(LITERAL)
    ;
BOOLEAN : ( 'true' | 'false' ) -> type(LITERAL);

KEY : [A-Za-z0-9_-]+ -> type(BARE_KEY);

PUNCT : ( '[[' | ']]' | [[\]{}=,.] ) -> type(PUNCTUATION);

INVALID : . -> type(ERROR);

// ---------------------------------------------------------------- "basic string"
mode BASIC;

B_END : '"' -> type(STRING_END), popMode;
B_TEXT : ~["\\\r\n]+ -> type(STRING_TEXT);
B_ESCAPE : ESC -> type(ESCAPE);
B_BAD_ESCAPE : '\\' . -> type(ERROR);
B_NEWLINE : ( '\r'? '\n' | '\r' ) -> type(ERROR), popMode;

// ---------------------------------------------------------------- """multi-line basic string"""
mode ML_BASIC;

M_END : '"""' '"'? '"'? -> type(STRING_END), popMode;
M_TEXT : ( ~["\\]+ | '"' | '""' ) -> type(STRING_TEXT);
M_ESCAPE : ( ESC | '\\' [ \t]* ( '\r'? '\n' | '\r' ) ) -> type(ESCAPE);
M_BAD_ESCAPE : '\\' . -> type(ERROR);

// ---------------------------------------------------------------- fragments
fragment ESC : '\\' ( [btnfre"\\] | 'x' HEX HEX | 'u' HEX HEX HEX HEX | 'U' HEX HEX HEX HEX HEX HEX HEX HEX ) ;
fragment HEX : [0-9a-fA-F] ;
fragment DIGITS : [0-9] ( '_'? [0-9] )* ;
fragment DEC_INT : DIGITS ;
fragment EXPONENT : [eE] [+-]? DIGITS ;
fragment DATE : [0-9] [0-9] [0-9] [0-9] '-' [0-9] [0-9] '-' [0-9] [0-9] ;
fragment TIME : [0-9] [0-9] ':' [0-9] [0-9] ( ':' [0-9] [0-9] ( '.' [0-9]+ )? )? ( [Zz] | [+-] [0-9] [0-9] ':' [0-9] [0-9] )? ;
