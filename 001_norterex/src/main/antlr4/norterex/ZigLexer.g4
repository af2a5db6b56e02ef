lexer grammar ZigLexer;

// Token numbers are fixed by ZigLanguage.getTokenStyle.
tokens {
    STRING, LITERAL, PUNCTUATION, KEYWORD, TYPE, IDENTIFIER, WS, COMMENT
}

LINE_COMMENT : '//' ~[\r\n]* -> type(COMMENT);

WHITESPACE : [ \t\r\n]+ -> type(WS);

STRINGS : ( '"' ( ESC | ~["\\\r\n] )* '"' | '\\\\' ~[\r\n]* ) -> type(STRING);
CHAR : '\'' ( ESC | ~['\\\r\n] ) '\'' -> type(LITERAL);

NUMBER
    : ( '0x' HEX ( '_'? HEX )* ( '.' HEX ( '_'? HEX )* )? ( [pP] [+-]? DEC )?
      | '0o' [0-7] ( '_'? [0-7] )* | '0b' [01] ( '_'? [01] )*
      | DEC ( '.' DEC )? ( [eE] [+-]? DEC )?
      ) -> type(LITERAL)
    ;
CONSTANT : ( 'true' | 'false' | 'null' | 'undefined' ) -> type(LITERAL);

KEYWORDS
    : ( 'addrspace' | 'align' | 'allowzero' | 'and' | 'anyframe' | 'anytype' | 'asm' | 'async' | 'await'
      | 'break' | 'callconv' | 'catch' | 'comptime' | 'const' | 'continue' | 'defer' | 'else' | 'enum'
      | 'errdefer' | 'error' | 'export' | 'extern' | 'fn' | 'for' | 'if' | 'inline' | 'linksection'
      | 'noalias' | 'noinline' | 'nosuspend' | 'opaque' | 'or' | 'orelse' | 'packed' | 'pub' | 'resume'
      | 'return' | 'struct' | 'suspend' | 'switch' | 'test' | 'threadlocal' | 'try' | 'union' | 'unreachable'
      | 'usingnamespace' | 'var' | 'volatile' | 'while'
      ) -> type(KEYWORD)
    ;
BUILTIN : '@' [a-zA-Z_] [a-zA-Z0-9_]* -> type(KEYWORD);

PRIMITIVE_TYPE
    : ( [iu] [0-9]+ | 'isize' | 'usize' | 'c_char' | 'c_short' | 'c_ushort' | 'c_int' | 'c_uint' | 'c_long'
      | 'c_ulong' | 'c_longlong' | 'c_ulonglong' | 'c_longdouble' | 'f16' | 'f32' | 'f64' | 'f80' | 'f128'
      | 'bool' | 'void' | 'noreturn' | 'type' | 'anyerror' | 'comptime_int' | 'comptime_float' | 'anyopaque'
      ) -> type(TYPE)
    ;
// by convention type names are TitleCase
TYPE_NAME : [A-Z] [A-Z0-9_]* [a-z] [a-zA-Z0-9_]* -> type(TYPE);

NAME : ( [a-zA-Z_] [a-zA-Z0-9_]* | '@"' ( ESC | ~["\\\r\n] )* '"' ) -> type(IDENTIFIER);

OPERATORS
    : ( '<<|=' | '+%=' | '-%=' | '*%=' | '+|=' | '-|=' | '*|=' | '<<=' | '>>=' | '...' | '<<|' | '+%' | '-%'
      | '*%' | '+|' | '-|' | '*|' | '**' | '++' | '||' | '==' | '!=' | '<=' | '>=' | '<<' | '>>' | '=>'
      | '.*' | '.?' | '..' | [-+*/%&|^] '='
      | [-+*/%&|^!~=<>?.,:;()[\]{}]
      ) -> type(PUNCTUATION)
    ;

ERROR : . ;

fragment DEC : [0-9] ( '_'? [0-9] )* ;
fragment HEX : [0-9a-fA-F] ;
fragment ESC : '\\' ( [nrt\\'"] | 'x' HEX HEX | 'u{' HEX+ '}' ) ;
