lexer grammar SwiftLexer;

// Token numbers are fixed by SwiftSyntax.getTokenStyle.
tokens {
    STRING, LITERAL, PUNCTUATION, ATTRIBUTE, TYPE, KEYWORD, IDENTIFIER, WS, LINE_COMMENT, BLOCK_COMMENT
}

COMMENT_LINE : '//' ~[\r\n]* -> type(LINE_COMMENT);
COMMENT_BLOCK : NESTED_COMMENT -> type(BLOCK_COMMENT);

WHITESPACE : [ \t\r\n\f\u000B\u0000]+ -> type(WS);

STRINGS
    : ( '"""' ( ESC | INTERPOLATION | . )*? '"""'
      | '"' ( ESC | INTERPOLATION | ~["\\\r\n] )* '"'
      | '#"""' .*? '"""#'
      | '#"' ~[\r\n]*? '"#'
      | '##"' ~[\r\n]*? '"##'
      ) -> type(STRING)
    ;
REGEX : '#/' ~[\r\n]*? '/#' -> type(STRING);

NUMBER
    : ( '0x' HEX [0-9a-fA-F_]* ( '.' HEX [0-9a-fA-F_]* )? ( [pP] [+-]? DEC )?
      | '0o' [0-7] [0-7_]* | '0b' [01] [01_]*
      | DEC ( '.' DEC )? ( [eE] [+-]? DEC )?
      ) -> type(LITERAL)
    ;
CONSTANT : ( 'true' | 'false' | 'nil' ) -> type(LITERAL);

KEYWORDS
    : ( 'actor' | 'any' | 'as' | 'associatedtype' | 'async' | 'await' | 'break' | 'case' | 'catch' | 'class'
      | 'continue' | 'convenience' | 'default' | 'defer' | 'deinit' | 'didSet' | 'do' | 'dynamic' | 'else'
      | 'enum' | 'extension' | 'fallthrough' | 'fileprivate' | 'final' | 'for' | 'func' | 'get' | 'guard'
      | 'if' | 'import' | 'in' | 'indirect' | 'init' | 'inout' | 'internal' | 'is' | 'lazy' | 'let'
      | 'mutating' | 'nonisolated' | 'nonmutating' | 'open' | 'operator' | 'optional' | 'override'
      | 'precedencegroup' | 'private' | 'protocol' | 'public' | 'repeat' | 'required' | 'rethrows'
      | 'return' | 'self' | 'Self' | 'set' | 'some' | 'static' | 'struct' | 'subscript' | 'super' | 'switch'
      | 'throw' | 'throws' | 'try' | 'typealias' | 'unowned' | 'var' | 'weak' | 'where' | 'while' | 'willSet'
      ) -> type(KEYWORD)
    ;
DIRECTIVE
    : '#' ( 'if' | 'elseif' | 'else' | 'endif' | 'available' | 'unavailable' | 'selector' | 'keyPath'
          | 'file' | 'fileID' | 'filePath' | 'line' | 'column' | 'function' | 'warning' | 'error'
          | 'sourceLocation' | 'colorLiteral' | 'imageLiteral' | 'dsohandle'
          ) -> type(KEYWORD)
    ;

BUILTIN_TYPE
    : ( 'Int' | 'Int8' | 'Int16' | 'Int32' | 'Int64' | 'UInt' | 'UInt8' | 'UInt16' | 'UInt32' | 'UInt64'
      | 'Float' | 'Double' | 'Bool' | 'String' | 'Character' | 'Any' | 'AnyObject' | 'Void' | 'Never'
      ) -> type(TYPE)
    ;
// by convention type names are UpperCamelCase
TYPE_NAME : [A-Z] [A-Z0-9_]* [a-z] [a-zA-Z0-9_]* -> type(TYPE);

ATTRIBUTES : ( '@' ID | '$' [0-9]+ | '$' ID ) -> type(ATTRIBUTE);

NAME : ( ID | '`' ~[`\r\n]+ '`' ) -> type(IDENTIFIER);

OPERATORS : ( [/=\-+!*%<>&|^~?.]+ | [()[\]{},:;@#\\] ) -> type(PUNCTUATION);

ERROR : . ;

fragment ID : [\p{L}_] [\p{L}\p{N}_]* ;
fragment DEC : [0-9] [0-9_]* ;
fragment HEX : [0-9a-fA-F] ;
fragment ESC : '\\' ( [0\\tnr"'] | 'u{' HEX+ '}' ) ;
fragment INTERPOLATION : '\\(' ( PARENS | '"' ( ESC | ~["\\\r\n] )* '"' | ~[()"] )* ')' ;
fragment PARENS : '(' ( PARENS | '"' ( ESC | ~["\\\r\n] )* '"' | ~[()"] )* ')' ;
fragment NESTED_COMMENT : '/*' ( NESTED_COMMENT | . )*? '*/' ;
