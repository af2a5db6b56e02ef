lexer grammar ScalaLexer;

// Token numbers are fixed by ScalaSyntax.getTokenStyle.
tokens {
    STRING, LITERAL, PUNCTUATION, TYPE, KEYWORD, IDENTIFIER, WS, LINE_COMMENT, BLOCK_COMMENT
}

COMMENT_LINE : '//' ~[\r\n]* -> type(LINE_COMMENT);
COMMENT_BLOCK : NESTED_COMMENT -> type(BLOCK_COMMENT);

WHITESPACE : [ \t\r\n\f]+ -> type(WS);

STRINGS
    : ( '"""' .*? '"""' '"'* | '"' ( ESC | ~["\\\r\n] )* '"' ) -> type(STRING)
    ;
// s"...", f"...", raw"..." and custom interpolators with $name and ${ expression } parts
INTERPOLATED_STRING
    : ID ( '"""' ( '$$' | '$' ID | BLOCK | ~[$] )*? '"""' '"'* | '"' ( '$$' | '$' ID | BLOCK | ESC | ~["\\$\r\n] )* '"' ) -> type(STRING)
    ;
CHAR : '\'' ( ESC | ~['\\\r\n] ) '\'' -> type(LITERAL);
SYMBOL : '\'' ID -> type(LITERAL);

NUMBER
    : ( '0' [xX] [0-9a-fA-F] [0-9a-fA-F_]* [lL]?
      | DIGITS [lL]
      | DIGITS ( '.' DIGITS )? EXPONENT? [fFdD]?
      | '.' DIGITS EXPONENT? [fFdD]?
      ) -> type(LITERAL)
    ;
CONSTANT : ( 'true' | 'false' | 'null' ) -> type(LITERAL);

KEYWORDS
    : ( 'abstract' | 'case' | 'catch' | 'class' | 'def' | 'do' | 'else' | 'enum' | 'export' | 'extends'
      | 'extension' | 'final' | 'finally' | 'for' | 'forSome' | 'given' | 'if' | 'implicit' | 'import'
      | 'inline' | 'lazy' | 'match' | 'new' | 'object' | 'opaque' | 'override' | 'package' | 'private'
      | 'protected' | 'return' | 'sealed' | 'super' | 'then' | 'this' | 'throw' | 'trait' | 'try' | 'type'
      | 'using' | 'val' | 'var' | 'while' | 'with' | 'yield'
      ) -> type(KEYWORD)
    ;

BUILTIN_TYPE
    : ( 'Int' | 'Long' | 'Short' | 'Byte' | 'Char' | 'Float' | 'Double' | 'Boolean' | 'Unit' | 'String'
      | 'Any' | 'AnyRef' | 'AnyVal' | 'Nothing' | 'Null'
      ) -> type(TYPE)
    ;
// by convention type names are UpperCamelCase
TYPE_NAME : [A-Z] [A-Z0-9_]* [a-z] [a-zA-Z0-9_]* -> type(TYPE);

NAME : ( ID | '`' ~[`\r\n]+ '`' ) -> type(IDENTIFIER);

OPERATORS : ( [!#%&*+\-/:<=>?@\\^|~]+ | [()[\]{},;.] ) -> type(PUNCTUATION);

ERROR : . ;

fragment ID : [\p{L}_$] [\p{L}\p{N}_$]* ( '_' [!#%&*+\-/:<=>?@\\^|~]+ )? ;
fragment DIGITS : [0-9] [0-9_]* ;
fragment EXPONENT : [eE] [+-]? DIGITS ;
fragment HEX : [0-9a-fA-F] ;
fragment ESC : '\\' ( [btnfr"'\\] | [0-7] [0-7]? [0-7]? | 'u'+ HEX HEX HEX HEX ) ;
fragment NESTED_COMMENT : '/*' ( NESTED_COMMENT | . )*? '*/' ;
fragment BLOCK : '${' ( BLOCK_BRACES | '"' ( ESC | ~["\\\r\n] )* '"' | ~[{}"] )* '}' ;
fragment BLOCK_BRACES : '{' ( BLOCK_BRACES | '"' ( ESC | ~["\\\r\n] )* '"' | ~[{}"] )* '}' ;
