// MUMPS (M): a line is an optional label, then commands separated by one space, each with optional :postcondition
// and arguments; ';' starts a comment. Modes follow that line structure so commands are keywords only in place.
lexer grammar MumpsLexer;

tokens {
    SHEBANG, STRING, LITERAL, PUNCTUATION, KEYWORD, IDENTIFIER, WHITESPACE, COMMENT, INVALID_CHAR
}

@members {
    // a postcondition ends at a space that opens the command's arguments; arguments end at a space before the next command
    private boolean postcondition;

    private void endExpression() {
        if (postcondition) {
            postcondition = false;
            mode(EXPRESSION_MODE);
        } else {
            mode(COMMAND_MODE);
        }
    }
}

// line start: label with formal parameters
SHEBANG_LINE : '#!' {_tokenStartCharIndex == 0}? ~[\r\n]* -> type(SHEBANG);
L_COMMENT    : ';' ~[\r\n]* -> type(COMMENT);
LABEL        : ('%' [A-Za-z0-9]* | [A-Za-z0-9]+) -> type(IDENTIFIER);
L_PUNCT      : [(),] -> type(PUNCTUATION);
L_BLANK      : [ \t]+ -> type(WHITESPACE), mode(COMMAND_MODE);
L_NEWLINE    : NEWLINE -> type(WHITESPACE);
L_INVALID    : . -> type(INVALID_CHAR);

fragment NEWLINE : '\r'? '\n' | '\r';

mode COMMAND_MODE;
C_COMMENT : ';' ~[\r\n]* -> type(COMMENT);
C_COMMAND : [A-Za-z]+ -> type(KEYWORD), mode(AFTER_COMMAND_MODE);
C_DOT     : '.' -> type(PUNCTUATION);
C_BLANK   : [ \t]+ -> type(WHITESPACE);
C_NEWLINE : NEWLINE -> type(WHITESPACE), mode(DEFAULT_MODE);
C_INVALID : . -> type(INVALID_CHAR);

mode AFTER_COMMAND_MODE;
A_POSTCOND : ':' { postcondition = true; } -> type(PUNCTUATION), mode(EXPRESSION_MODE);
A_BLANK    : ' ' { postcondition = false; } -> type(WHITESPACE), mode(EXPRESSION_MODE);
A_NEWLINE  : NEWLINE -> type(WHITESPACE), mode(DEFAULT_MODE);
A_INVALID  : . -> type(INVALID_CHAR);

mode EXPRESSION_MODE;
E_BLANK    : ' ' { endExpression(); } -> type(WHITESPACE);
E_NEWLINE  : NEWLINE { postcondition = false; } -> type(WHITESPACE), mode(DEFAULT_MODE);
E_COMMENT  : ';' ~[\r\n]* -> type(COMMENT);
E_STRING   : '"' (~["\r\n] | '""')* '"' -> type(STRING);
E_NUMBER   : ([0-9]+ ('.' [0-9]*)? | '.' [0-9]+) ([eE] [+-]? [0-9]+)? -> type(LITERAL);
E_EXTRINSIC: '$$' ('%' [A-Za-z0-9]* | [A-Za-z0-9]+) -> type(IDENTIFIER);
E_INTRINSIC: '$' [A-Za-z]+ -> type(KEYWORD);
E_GLOBAL   : '^' ('%' [A-Za-z0-9]* | [A-Za-z] [A-Za-z0-9]*) -> type(IDENTIFIER);
E_NAME     : ('%' [A-Za-z0-9]* | [A-Za-z] [A-Za-z0-9]*) -> type(IDENTIFIER);
E_OPERATOR : ('**' | '\'' [=<>[\]&!?] | ']]' | [+\-*/\\#_=<>'&!?@:,()[\].^|{}]) -> type(PUNCTUATION);
E_TAB      : '\t' -> type(WHITESPACE);
E_INVALID  : . -> type(INVALID_CHAR);
