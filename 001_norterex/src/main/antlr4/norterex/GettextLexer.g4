// Gettext PO/POT: translator comments, #, #: #. #| annotations, msgid/msgstr keywords, strings with escapes.
lexer grammar GettextLexer;

tokens {
    COMMENT, ANNOTATION, KEYWORD, STRING_START, WHITESPACE, INVALID_CHAR,
    STRING_CONTENT, STRING_END, ESCAPE, STRING_INVALID
}

ANNOTATION_LINE : '#' [,:.|~] ~[\r\n]* -> type(ANNOTATION);
COMMENT_LINE    : '#' ~[\r\n]* -> type(COMMENT);
KW              : ('msgctxt' | 'msgid' | 'msgid_plural' | 'msgstr' ('[' [0-9]+ ']')?) -> type(KEYWORD);
QUOTE           : '"' -> type(STRING_START), pushMode(STRING_MODE);
WS              : [ \t\r\n]+ -> type(WHITESPACE);
ERROR_CHAR      : . -> type(INVALID_CHAR);

mode STRING_MODE;
S_END     : '"' -> type(STRING_END), popMode;
S_TEXT    : ~["\\\r\n]+ -> type(STRING_CONTENT);
S_ESCAPE  : '\\' ([abfnrtv\\"'?] | [0-7] [0-7]? [0-7]? | 'x' [0-9a-fA-F]+) -> type(ESCAPE);
S_BAD     : '\\' -> type(STRING_INVALID);
S_NEWLINE : ('\r'? '\n' | '\r') -> type(STRING_INVALID), popMode;
