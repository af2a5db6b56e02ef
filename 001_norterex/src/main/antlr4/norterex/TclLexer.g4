lexer grammar TclLexer;

// Token numbers are fixed by TclLanguage.getTokenStyle.
tokens {
    SHEBANG, COMMENT_START, WS, STRING_START, NUMBER, KEYWORD, WORD, VARIABLE, ERROR, ESCAPE,
    PUNCTUATION, COMMENT_END, COMMENT_TEXT, STRING_END, STRING_TEXT, STRING_ESCAPE, STRING_ERROR
}

@members {
    // a '#' starts a comment only where a command may start
    private boolean commandStart = true;
    // bracket depth per nesting level of [command substitution] inside "strings"
    private final java.util.ArrayDeque<Integer> depths = new java.util.ArrayDeque<>();
    private int depth;

    @Override
    public Token nextToken() {
        final Token token = super.nextToken();
        switch (token.getType()) {
            case WS:
                if (!token.getText().startsWith("\\") && (token.getText().contains("\n") || token.getText().contains("\r"))) {
                    commandStart = true;
                }
                break;
            case COMMENT_START:
            case COMMENT_TEXT:
                break;
            case COMMENT_END:
                commandStart = true;
                break;
            case PUNCTUATION:
                commandStart = !token.getText().equals("}") && !token.getText().equals("]");
                break;
            default:
                commandStart = false;
        }
        return token;
    }

    private void enterCommand() {
        depths.push(depth);
        depth = 0;
        pushMode(DEFAULT_MODE);
    }

    private void closeBracket() {
        if (depth == 0 && !depths.isEmpty()) {
            depth = depths.pop();
            popMode();
        }
        else if (depth > 0) {
            depth--;
        }
    }
}

SHEBANG_LINE : '#!' {getCharIndex() == 2}? ~[\r\n]* -> type(SHEBANG);

HASH : '#' {commandStart}? -> type(COMMENT_START), pushMode(COMMENT);

SPACES : ( [ \t]+ | '\\' '\r'? '\n' [ \t]* ) -> type(WS);
LINE_END : ( '\r'? '\n' | '\r' ) -> type(WS);

QUOTE : '"' -> type(STRING_START), pushMode(STRING);

INTEGER_OR_FLOAT
    : ( [+-]? ( [0-9]+ ( '.' [0-9]* )? ( [eE] [+-]? [0-9]+ )? | '.' [0-9]+ ( [eE] [+-]? [0-9]+ )? )
      | '0' [xX] [0-9a-fA-F]+ | '0' [oO] [0-7]+ | '0' [bB] [01]+
      ) -> type(NUMBER)
    ;

COMMANDS
    : ( 'after' | 'append' | 'apply' | 'array' | 'break' | 'catch' | 'cd' | 'chan' | 'clock' | 'close'
      | 'concat' | 'continue' | 'coroutine' | 'dict' | 'else' | 'elseif' | 'eof' | 'error' | 'eval'
      | 'exec' | 'exit' | 'expr' | 'file' | 'finally' | 'flush' | 'for' | 'foreach' | 'format' | 'gets'
      | 'glob' | 'global' | 'if' | 'incr' | 'info' | 'join' | 'lappend' | 'lassign' | 'lindex'
      | 'linsert' | 'list' | 'llength' | 'lmap' | 'load' | 'lrange' | 'lreplace' | 'lsearch' | 'lset'
      | 'lsort' | 'namespace' | 'on' | 'open' | 'package' | 'proc' | 'puts' | 'read' | 'regexp'
      | 'regsub' | 'rename' | 'return' | 'scan' | 'set' | 'source' | 'split' | 'string' | 'subst'
      | 'switch' | 'then' | 'throw' | 'trace' | 'try' | 'unset' | 'update' | 'uplevel' | 'upvar'
      | 'variable' | 'vwait' | 'while' | 'yield'
      ) -> type(KEYWORD)
    ;

BARE_WORD : ~[ \t\r\n;[\]{}"$\\]+ -> type(WORD);

VARIABLE_REF : VAR -> type(VARIABLE);
LONE_DOLLAR : '$' -> type(WORD);

BACKSLASH : ESC -> type(ESCAPE);

EXPAND : '{*}' -> type(PUNCTUATION);
OPEN_BRACKET : '[' {depth++;} -> type(PUNCTUATION);
CLOSE_BRACKET : ']' {closeBracket();} -> type(PUNCTUATION);
BRACES_SEMI : [{};] -> type(PUNCTUATION);

INVALID : . -> type(ERROR);

// ---------------------------------------------------------------- # comment (continues after backslash-newline)
mode COMMENT;

C_END : ( '\r'? '\n' | '\r' ) -> type(COMMENT_END), popMode;
C_TEXT : ( ~[\\\r\n] | '\\' ( '\r'? '\n' | ~[\r\n] ) )+ -> type(COMMENT_TEXT);
C_BACKSLASH : '\\' -> type(COMMENT_TEXT);

// ---------------------------------------------------------------- "string"
mode STRING;

S_END : '"' -> type(STRING_END), popMode;
S_TEXT : ~["\\$[]+ -> type(STRING_TEXT);
S_ESCAPE : ESC -> type(STRING_ESCAPE);
S_VARIABLE : VAR -> type(VARIABLE);
S_DOLLAR : '$' -> type(STRING_TEXT);
S_COMMAND : '[' {enterCommand();} -> type(PUNCTUATION);
S_INVALID : . -> type(STRING_ERROR);

// ---------------------------------------------------------------- fragments
fragment NAME : [a-zA-Z0-9_]+ ;
fragment VAR : '$' ( '::'? NAME ( '::' NAME )* ( '(' ~[)\r\n]* ')' )? | '{' ~[}]* '}' ) ;
fragment HEX : [0-9a-fA-F] ;
fragment ESC
    : '\\' ( [0-7] [0-7]? [0-7]? | 'x' HEX HEX? | 'u' HEX HEX? HEX? HEX? | 'U' HEX HEX? HEX? HEX? HEX? HEX? HEX? HEX?
           | '\r'? '\n' [ \t]* | . )
    ;
