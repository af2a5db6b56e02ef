// Lexer for Clojure: token types as ClojureLanguage.getTokenStyle expects them.
lexer grammar ClojureLexer;

tokens {
    COMMENT, STRING, LITERAL, PUNCTUATION, IDENTIFIER, WS,
    INVALID
}

COMMENT_ : ( ';' | '#!' ) ~[\r\n]* -> type(COMMENT);

// strings and #"regex" literals
STRING_ : '#'? '"' ( '\\' . | ~["\\] )* '"' -> type(STRING);

LITERAL_ : ( [+-]? [0-9] [0-9a-zA-Z./]*
           | '\\' ( 'newline' | 'space' | 'tab' | 'formfeed' | 'backspace' | 'return' | 'u' HEX HEX HEX HEX | 'o' [0-7]+ | . )
           | ':' ':'? SYMBOL_CHAR+
           | ( 'nil' | 'true' | 'false' ) 
           | '##' ( 'Inf' | '-Inf' | 'NaN' )
           ) -> type(LITERAL);

IDENTIFIER_ : SYMBOL_START SYMBOL_CHAR* -> type(IDENTIFIER);

PUNCTUATION_ : ( '#{' | '#(' | '#\'' | '#_' | '#?@' | '#?' | '#^' | '#:' | '#' | '~@' | [()[\]{}'`~^@] ) -> type(PUNCTUATION);

// commas are whitespace in Clojure
WS_ : [ \t\r\n\f,]+ -> type(WS);

INVALID_ : . -> type(INVALID);

fragment SYMBOL_START : [\p{L}*+!\-_?<>=/.&%$|];
fragment SYMBOL_CHAR  : [\p{L}\p{Nd}*+!\-_?<>=/.&%$|:#'];
fragment HEX          : [0-9a-fA-F];
