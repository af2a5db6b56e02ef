// Lexer for CSS: token types as CssLanguage.getTokenStyle expects them.
lexer grammar CssLexer;

tokens {
    STRING, LITERAL, PUNCTUATION, KEYWORD, IDENTIFIER, WS, COMMENT,
    INVALID
}

@members {
    // open braces: inside a block, '#abc' is a color, outside an id selector
    private int braces;
}

COMMENT_ : '/*' .*? ( '*/' | EOF ) -> type(COMMENT);

STRING_ : ( '"' ( '\\' ( '\r'? '\n' | . ) | ~["\\\r\n] )* '"'
          | '\'' ( '\\' ( '\r'? '\n' | . ) | ~['\\\r\n] )* '\''
          | 'url(' [ \t]* ~[)"' \t\r\n]* [ \t]* ')'
          ) -> type(STRING);

COLOR   : '#' [0-9a-fA-F]+ { braces > 0 }? -> type(LITERAL);
LITERAL_ : ( [+-]? ( [0-9]+ ( '.' [0-9]+ )? | '.' [0-9]+ ) ( [eE] [+-]? [0-9]+ )? ( '%' | [a-zA-Z]+ )?
           | [uU] '+' [0-9a-fA-F?]+ ( '-' [0-9a-fA-F]+ )?
           ) -> type(LITERAL);

KEYWORD_ : ( '@' NAME | '!' [ \t]* [iI][mM][pP][oO][rR][tT][aA][nN][tT] ) -> type(KEYWORD);

IDENTIFIER_ : [#.]? NAME -> type(IDENTIFIER);

OPEN_BRACE  : '{' { braces++; } -> type(PUNCTUATION);
CLOSE_BRACE : '}' { braces = Math.max(braces - 1, 0); } -> type(PUNCTUATION);
PUNCTUATION_ : ( '::' | '~=' | '|=' | '^=' | '$=' | '*=' | [()[\]:;,.>+~*=/&|%!\-] ) -> type(PUNCTUATION);

WS_ : [ \t\r\n\f]+ -> type(WS);

INVALID_ : . -> type(INVALID);

fragment NAME : '-'* ( [\p{L}_] | ESCAPE ) ( [\p{L}\p{Nd}_\-] | ESCAPE )*;
fragment ESCAPE : '\\' ( [0-9a-fA-F]+ ' '? | ~[\r\n0-9a-fA-F] );
