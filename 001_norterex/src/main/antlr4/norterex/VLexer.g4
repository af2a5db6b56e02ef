lexer grammar VLexer;

// Token numbers are fixed by VLanguage.getTokenStyle.
tokens {
    SHEBANG, STRING, LITERAL, PUNCTUATION, TYPE, KEYWORD, DIRECTIVE, IDENTIFIER, ERROR, WS,
    LINE_COMMENT, BLOCK_COMMENT, ATTRIBUTE
}

SHEBANG_LINE : '#!' {getCharIndex() == 2}? ~[\r\n]* -> type(SHEBANG);
// C interop and compile-time code: #flag, #include, $if, $for, @FILE ...
HASH_DIRECTIVE : '#' [a-z]+ ~[\r\n]* -> type(DIRECTIVE);
COMPTIME : ( '$' ID | '@' [A-Z_]+ ) -> type(DIRECTIVE);
ATTRIBUTES : '@[' ~[\]\r\n]* ']' -> type(ATTRIBUTE);

COMMENT_LINE : '//' ~[\r\n]* -> type(LINE_COMMENT);
COMMENT_BLOCK : NESTED_COMMENT -> type(BLOCK_COMMENT);

WHITESPACE : [ \t\r\n\f]+ -> type(WS);

STRINGS
    : ( [rc]? '\'' ( ESC | BLOCK | ~['\\] )* '\''
      | [rc]? '"' ( ESC | BLOCK | ~["\\] )* '"'
      ) -> type(STRING)
    ;
RUNE : '`' ( ESC | ~[`\\] ) '`' -> type(LITERAL);

NUMBER
    : ( '0x' [0-9a-fA-F] [0-9a-fA-F_]* | '0o' [0-7] [0-7_]* | '0b' [01] [01_]*
      | DEC ( '.' DEC )? ( [eE] [+-]? DEC )?
      ) -> type(LITERAL)
    ;
CONSTANT : ( 'true' | 'false' | 'none' | 'nil' ) -> type(LITERAL);

KEYWORDS
    : ( 'as' | 'asm' | 'assert' | 'atomic' | 'break' | 'const' | 'continue' | 'defer' | 'else' | 'enum' | 'fn'
      | 'for' | 'go' | 'goto' | 'if' | 'import' | 'in' | 'interface' | 'is' | 'isreftype' | 'lock' | 'match'
      | 'module' | 'mut' | 'or' | 'pub' | 'return' | 'rlock' | 'select' | 'shared' | 'sizeof' | 'spawn'
      | 'static' | 'struct' | 'type' | 'typeof' | 'union' | 'unsafe' | 'volatile' | '__global' | '__offsetof'
      ) -> type(KEYWORD)
    ;

BUILTIN_TYPE
    : ( 'bool' | 'string' | 'i8' | 'i16' | 'int' | 'i32' | 'i64' | 'i128' | 'u8' | 'u16' | 'u32' | 'u64'
      | 'u128' | 'rune' | 'f32' | 'f64' | 'isize' | 'usize' | 'voidptr' | 'byteptr' | 'charptr' | 'any' | 'byte'
      | 'thread' | 'chan' | 'map'
      ) -> type(TYPE)
    ;
// type names are UpperCamelCase
TYPE_NAME : [A-Z] [a-zA-Z0-9_]* -> type(TYPE);

NAME : ID -> type(IDENTIFIER);

OPERATORS
    : ( '<<=' | '>>=' | '>>>=' | '>>>' | '...' | '..' | ':=' | '==' | '!=' | '<=' | '>=' | '&&' | '||' | '<<'
      | '>>' | '<-' | '++' | '--' | '?.' | '!is' | '!in' | [-+*/%&|^] '='
      | [-+*/%&|^!~=<>?.,:;()[\]{}@$#]
      ) -> type(PUNCTUATION)
    ;

INVALID : . -> type(ERROR);

fragment ID : [a-zA-Z_] [a-zA-Z0-9_]* ;
fragment DEC : [0-9] [0-9_]* ;
fragment HEX : [0-9a-fA-F] ;
fragment ESC : '\\' ( . | 'x' HEX HEX | 'u' HEX HEX HEX HEX ) ;
fragment BLOCK : '${' ( BRACES | '\'' ~['\r\n]* '\'' | '"' ~["\r\n]* '"' | ~[{}'"] )* '}' ;
fragment BRACES : '{' ( BRACES | ~[{}] )* '}' ;
fragment NESTED_COMMENT : '/*' ( NESTED_COMMENT | . )*? '*/' ;
