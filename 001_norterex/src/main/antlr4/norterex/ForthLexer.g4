// Forth: whitespace-delimited words; numbers and string words (." s" c" abort" .( ) are literals, \ and ( ) comments,
// words made only of symbol characters are punctuation.
lexer grammar ForthLexer;

options { caseInsensitive = true; }

tokens {
    LITERAL, PUNCTUATION, IDENTIFIER, WHITESPACE, LINE_COMMENT, BLOCK_COMMENT
}

LINE_CMT   : '\\' ([ \t] ~[\r\n]*)? -> type(LINE_COMMENT);
BLOCK_CMT  : '(' [ \t\r\n] ~')'* ')' -> type(BLOCK_COMMENT);
STR
    : ( ('."' | 's"' | 'c"' | 'abort"' | ',"') [ \t] ~["\r\n]* '"'
      | 's\\"' [ \t] (~["\\\r\n] | '\\' ~[\r\n])* '"'
      | '.(' [ \t] ~[)\r\n]* ')'
      | ('char' | '[char]') [ \t]+ ~[ \t\r\n]+
      ) -> type(LITERAL);
NUMBER
    : ( '-'? [0-9]+ ('.' [0-9]*)?
      | '-'? [0-9]+ ('.' [0-9]*)? 'e' [+-]? [0-9]*
      | '$' '-'? [0-9a-f]+ '.'?
      | '#' '-'? [0-9]+ '.'?
      | '%' '-'? [01]+ '.'?
      | '\'' ~[ \t\r\n] '\''
      ) -> type(LITERAL);
SYMBOLS    : [:;[\]{}(),.@!+\-*/<>=~&|^'"`#$%?]+ -> type(PUNCTUATION);
WORD       : ~[ \t\r\n]+ -> type(IDENTIFIER);
WS         : [ \t\r\n]+ -> type(WHITESPACE);
