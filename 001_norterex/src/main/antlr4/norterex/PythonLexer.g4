lexer grammar PythonLexer;

// Token numbers are fixed by PythonSyntax.getTokenStyle.
tokens {
    SHEBANG, COMMENT, CODING, STRING, LITERAL, PUNCTUATION, TYPE, KEYWORD, IDENTIFIER, INDENT, WS
}

SHEBANG_LINE : '#!' {getCharIndex() == 2}? ~[\r\n]* -> type(SHEBANG);

// PEP 263 encoding declaration in the first two lines
CODING_LINE : '#' {getLine() <= 2}? ~[\r\n]*? 'coding' [:=] ~[\r\n]* -> type(CODING);

LINE_COMMENT : '#' ~[\r\n]* -> type(COMMENT);

STRING_LITERAL
    : STRING_PREFIX? ( '"""' ( ESC | . )*? '"""'
                     | '\'\'\'' ( ESC | . )*? '\'\'\''
                     | '"' ( ESC | ~["\\\r\n] )* '"'
                     | '\'' ( ESC | ~['\\\r\n] )* '\''
                     ) -> type(STRING)
    ;

NUMBER : ( DEC_INTEGER | HEX_INTEGER | OCT_INTEGER | BIN_INTEGER | FLOAT ) [jJ]? -> type(LITERAL);

CONSTANT : ( 'True' | 'False' | 'None' | '__debug__' ) -> type(LITERAL);

BUILTIN_TYPE
    : ( 'bool' | 'bytearray' | 'bytes' | 'complex' | 'dict' | 'float' | 'frozenset' | 'int' | 'list'
      | 'memoryview' | 'object' | 'range' | 'set' | 'slice' | 'str' | 'tuple' | 'type'
      ) -> type(TYPE)
    ;

KEYWORDS
    : ( 'and' | 'as' | 'assert' | 'async' | 'await' | 'break' | 'class' | 'continue' | 'def' | 'del'
      | 'elif' | 'else' | 'except' | 'finally' | 'for' | 'from' | 'global' | 'if' | 'import' | 'in'
      | 'is' | 'lambda' | 'nonlocal' | 'not' | 'or' | 'pass' | 'raise' | 'return' | 'try' | 'while'
      | 'with' | 'yield'
      ) -> type(KEYWORD)
    ;

NAME : ID_START ID_CONTINUE* -> type(IDENTIFIER);

OPERATOR
    : ( '**=' | '//=' | '>>=' | '<<=' | '...' | '->' | ':=' | '**' | '//' | '<<' | '>>'
      | '<=' | '>=' | '==' | '!=' | [-+*/%@&|^] '='
      | [-+*/%@&|^~<>()[\]{},:.;=]
      ) -> type(PUNCTUATION)
    ;

// a line break with the next line's leading whitespace: the block indentation
LEADING_WS : ( '\r'? '\n' | '\r' ) [ \t\f]+ -> type(INDENT);

SPACES : [ \t\f]+ -> type(WS);

NEWLINE : ( '\r'? '\n' | '\r' ) -> type(WS);

LINE_JOIN : '\\' ( '\r'? '\n' | '\r' ) -> type(WS);

ERROR : . ;

fragment STRING_PREFIX : [rRbBuUfFtT] | [rR] [bBfFtT] | [bBfFtT] [rR] ;
fragment ESC : '\\' ( '\r\n' | . ) ;
fragment DIGITS : [0-9] ( '_'? [0-9] )* ;
fragment DEC_INTEGER : DIGITS ;
fragment HEX_INTEGER : '0' [xX] ( '_'? [0-9a-fA-F] )+ ;
fragment OCT_INTEGER : '0' [oO] ( '_'? [0-7] )+ ;
fragment BIN_INTEGER : '0' [bB] ( '_'? [01] )+ ;
fragment FLOAT : DIGITS? '.' DIGITS EXPONENT? | DIGITS '.' EXPONENT? | DIGITS EXPONENT ;
fragment EXPONENT : [eE] [+-]? DIGITS ;
fragment ID_START : [\p{L}\p{Nl}_] ;
fragment ID_CONTINUE : [\p{L}\p{Nl}\p{Mn}\p{Mc}\p{Nd}\p{Pc}] ;
