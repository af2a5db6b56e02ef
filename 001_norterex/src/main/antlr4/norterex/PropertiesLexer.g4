lexer grammar PropertiesLexer;

// Token numbers are fixed by PropertiesSyntax.getTokenStyle.
tokens {
    COMMENT, WS, KEY, SEPARATOR, KEY_WS, BAD_ESCAPE, VALUE, VALUE_WS, NEWLINE
}

// ---------------------------------------------------------------- start of a line
COMMENT_LINE : [#!] ~[\r\n]* -> type(COMMENT);
LINE_WS : [ \t\f]+ -> type(WS);
EMPTY_LINE : EOL -> type(WS);
KEY_TEXT : KEY_START KEY_CHAR* -> type(KEY), mode(AFTER_KEY);
EMPTY_KEY_SEPARATOR : [=:] -> type(SEPARATOR), mode(VALUE_MODE);
BROKEN_ESCAPE : '\\u' -> type(BAD_ESCAPE), mode(AFTER_KEY);

// ---------------------------------------------------------------- between key and value
mode AFTER_KEY;

K_WS : [ \t\f]+ -> type(KEY_WS);
K_SEPARATOR : [=:] -> type(SEPARATOR), mode(VALUE_MODE);
K_VALUE : ( ~[ \t\f\r\n\\=:] | ESCAPE ) ( ~[\r\n\\] | ESCAPE )* -> type(VALUE), mode(VALUE_MODE);
K_BAD_ESCAPE : '\\u' -> type(BAD_ESCAPE), mode(VALUE_MODE);
K_EOL : EOL -> type(NEWLINE), mode(DEFAULT_MODE);

// ---------------------------------------------------------------- value up to the end of the line
mode VALUE_MODE;

V_WS : [ \t\f]+ -> type(VALUE_WS);
V_TEXT : VALUE_TEXT -> type(VALUE);
V_BAD_ESCAPE : '\\u' -> type(BAD_ESCAPE);
V_EOL : EOL -> type(NEWLINE), mode(DEFAULT_MODE);

// ---------------------------------------------------------------- fragments
fragment VALUE_TEXT : ( ~[ \t\f\r\n\\] | ESCAPE ) ( ~[\r\n\\] | ESCAPE )* ;
fragment EOL : '\r'? '\n' | '\r' ;
// a backslash escapes any character; \uXXXX needs four hex digits; backslash-newline continues the line
fragment ESCAPE : '\\' ( ~[u\r\n] | 'u' HEX HEX HEX HEX | EOL [ \t\f]* ) ;
fragment HEX : [0-9a-fA-F] ;
fragment KEY_START : ~[ \t\f\r\n=:\\#!] | ESCAPE ;
fragment KEY_CHAR : ~[ \t\f\r\n=:\\] | ESCAPE ;
