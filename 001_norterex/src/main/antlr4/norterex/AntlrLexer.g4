// Lexer for ANTLR 4 grammars: token types as AntlrLanguage.getTokenStyle expects them.
lexer grammar AntlrLexer;

tokens {
    STRING_START, CHAR_SET_START, ACTION_START, PUNCTUATION, KEYWORD, IDENTIFIER, WS, LINE_COMMENT, BLOCK_COMMENT,
    STRING_END, STRING_TEXT, STRING_ESCAPE, STRING_INVALID,
    CHAR_SET_END, CHAR_SET_TEXT, CHAR_SET_ESCAPE, CHAR_SET_INVALID,
    ACTION_NESTED_START, ACTION_END, ACTION_STRING, ACTION_CHAR, ACTION_TEXT, ACTION_WS, ACTION_COMMENT,
    ACTION_REFERENCE, ACTION_ESCAPE,
    INVALID
}

// ---- default mode: grammar rules

DOC_COMMENT   : '/*' .*? ('*/' | EOF) -> type(BLOCK_COMMENT);
LINE_COMMENT_ : '//' ~[\r\n]* -> type(LINE_COMMENT);

// 'options {', 'tokens {' and 'channels {' open a block of names, not an action
BLOCK_KEYWORD : ('options' | 'tokens' | 'channels') [ \t\r\n]* '{' -> type(KEYWORD);
KEYWORD_ : ( 'grammar' | 'lexer' | 'parser' | 'fragment' | 'import' | 'mode' | 'returns' | 'locals' | 'throws'
           | 'catch' | 'finally' | 'public' | 'private' | 'protected'
           | 'skip' | 'more' | 'type' | 'channel' | 'pushMode' | 'popMode' | 'EOF'
           ) -> type(KEYWORD);
IDENTIFIER_   : [\p{L}\p{Nd}_]+ -> type(IDENTIFIER);
WS_           : [ \t\r\n\f]+ -> type(WS);

STRING_START_   : '\'' -> type(STRING_START), pushMode(STRING_MODE);
CHAR_SET_START_ : '[' -> type(CHAR_SET_START), pushMode(CHAR_SET_MODE);
ACTION_START_   : '{' -> type(ACTION_START), pushMode(ACTION_MODE);

PUNCTUATION_ : ( '->' | '..' | '::' | '+=' | [:;|()*+?~.,=<>@#!^}\]$-] ) -> type(PUNCTUATION);

INVALID_ : . -> type(INVALID);

// ---- string literal 'abc'
mode STRING_MODE;

STRING_END_     : '\'' -> type(STRING_END), popMode;
STRING_TEXT_    : ~['\\\r\n]+ -> type(STRING_TEXT);
STRING_ESCAPE_  : '\\' ( [btnfr'"\\] | UNICODE_ESCAPE ) -> type(STRING_ESCAPE);
STRING_BAD_ESC  : '\\' ~[\r\n]? -> type(STRING_INVALID);
STRING_NEWLINE  : NL -> type(STRING_INVALID), popMode;

// ---- lexer character set [a-z]
mode CHAR_SET_MODE;

CHAR_SET_END_    : ']' -> type(CHAR_SET_END), popMode;
CHAR_SET_TEXT_   : ~[\]\\\r\n]+ -> type(CHAR_SET_TEXT);
CHAR_SET_ESCAPE_ : '\\' ( [btnfr\]\\\-'"] | UNICODE_ESCAPE | [pP] '{' [a-zA-Z0-9_=]+ '}' ) -> type(CHAR_SET_ESCAPE);
CHAR_SET_BAD_ESC : '\\' ~[\r\n]? -> type(CHAR_SET_INVALID);
CHAR_SET_NEWLINE : NL -> type(CHAR_SET_INVALID), popMode;

// ---- embedded target-language action { ... }, braces nest
mode ACTION_MODE;

ACTION_NESTED_START_ : '{' -> type(ACTION_NESTED_START), pushMode(ACTION_MODE);
ACTION_END_          : '}' -> type(ACTION_END), popMode;
ACTION_STRING_       : '"' ( '\\' . | ~["\\\r\n] )* '"' -> type(ACTION_STRING);
ACTION_CHAR_         : '\'' ( '\\' . | ~['\\\r\n] )* '\'' -> type(ACTION_CHAR);
ACTION_COMMENT_      : ( '//' ~[\r\n]* | '/*' .*? ('*/' | EOF) ) -> type(ACTION_COMMENT);
ACTION_WS_           : [ \t\r\n\f]+ -> type(ACTION_WS);
ACTION_REFERENCE_    : '$' [a-zA-Z_] [a-zA-Z0-9_]* ( '.' [a-zA-Z_] [a-zA-Z0-9_]* )? -> type(ACTION_REFERENCE);
ACTION_ESCAPE_       : '\\' . -> type(ACTION_ESCAPE);
ACTION_TEXT_         : ( ~[{}"'/$\\ \t\r\n\f]+ | [/$'"] ) -> type(ACTION_TEXT);
ACTION_ANY           : . -> type(ACTION_TEXT);

fragment UNICODE_ESCAPE : 'u' ( HEX HEX HEX HEX | '{' HEX+ '}' );
fragment HEX            : [0-9a-fA-F];
fragment NL             : '\r' '\n'? | '\n';
