lexer grammar ShellScriptLexer;

// Token numbers are fixed by ShellScriptSyntax.getTokenStyle.
tokens {
    SHEBANG, COMMENT, BACKTICK, KEYWORD, ESCAPE, ERROR, VARIABLE, PARAM_START, SQ_STRING, DQ_START,
    ANSI_START, HEREDOC_START, PARAM_ERROR, OPERATOR, TEST_ERROR, NUMBER, WORD, WS, NEWLINE, PARAM_END,
    PARAM_NAME, PARAM_SPECIAL, PARAM_VARIABLE, PARAM_TEXT, PARAM_OPERATOR, INDEX_NAME, INDEX_NUMBER, INDEX_BRACKET, PARAM_NESTED_START, DQ_ESCAPE,
    DQ_END, DQ_TEXT, DQ_VARIABLE, DQ_PARAM_START, DQ_BACKTICK, ANSI_END, ANSI_TEXT, HEREDOC_TEXT, HEREDOC_END, HEREDOC_NEWLINE,
    ASSIGNMENT, CMD_SUBST_START, RAW_HEREDOC_TEXT, RAW_HEREDOC_END, LOCALE_START, SPECIAL_VARIABLE, PARAM_DQ_START, PARAM_SQ_STRING, ARITH_START, ARITH_END,
    ARITH_NUMBER, ARITH_NAME, ARITH_DQ_START, ARITH_WS, ARITH_OPERATOR, ARITH_VARIABLE, TEST_SQ_STRING, TEST_DQ_START, ARITH_ERROR, TEST_ESCAPE,
    TEST_END, TEST_NUMBER, TEST_WORD, TEST_WS, TEST_OPERATOR, TEST_FLAG, TEST_PAREN, ANSI_ESCAPE, TEST_PATTERN
}

@members {
    // parenthesis depth per nesting level of $( ), $(( )) and <( )
    private final java.util.ArrayDeque<Integer> depths = new java.util.ArrayDeque<>();
    private int depth;
    // here-documents announced on the current line, each as {delimiter, stripTabs, quoted}
    private final java.util.ArrayDeque<Object[]> heredocs = new java.util.ArrayDeque<>();
    // 0: no pattern, 1: pattern operand expected, 2: inside the pattern operand of [[ == / != / =~ ]]
    private int patternState;

    private void enter(int mode) {
        depths.push(depth);
        depth = 0;
        pushMode(mode);
    }

    private void closeParen() {
        if (depth == 0 && !depths.isEmpty()) {
            depth = depths.pop();
            popMode();
        }
        else if (depth > 0) {
            depth--;
        }
    }

    private void announceHeredoc() {
        String text = getText().substring(2);
        final boolean stripTabs = text.startsWith("-");
        if (stripTabs) {
            text = text.substring(1);
        }
        text = text.strip();
        final boolean quoted = text.indexOf('\'') >= 0 || text.indexOf('"') >= 0 || text.indexOf('\\') >= 0;
        final String delimiter = text.replace("'", "").replace("\"", "").replace("\\", "");
        heredocs.add(new Object[] {delimiter, stripTabs, quoted});
    }

    private void startHeredoc() {
        if (!heredocs.isEmpty()) {
            pushMode((Boolean) heredocs.peek()[2] ? RAW_HEREDOC : HEREDOC);
        }
    }

    private void endHeredoc() {
        heredocs.poll();
        popMode();
    }

    private static boolean isNameStart(int c) {
        return c == '_' || c == '{' || c == '(' || c == '\'' || c == '"' || Character.isLetterOrDigit(c) || "@*#?$!-".indexOf(c) >= 0;
    }

    private boolean atHeredocEnd() {
        if (getCharPositionInLine() != 0 || heredocs.isEmpty()) {
            return false;
        }
        final String delimiter = (String) heredocs.peek()[0];
        int i = 1;
        if ((Boolean) heredocs.peek()[1]) {
            while (_input.LA(i) == '\t') {
                i++;
            }
        }
        for (int k = 0; k < delimiter.length(); k++, i++) {
            if (_input.LA(i) != delimiter.charAt(k)) {
                return false;
            }
        }
        final int next = _input.LA(i);
        return next == '\n' || next == '\r' || next == EOF;
    }
}

// ---------------------------------------------------------------- commands
SHEBANG_LINE : '#!' {getCharIndex() == 2}? ~[\r\n]* -> type(SHEBANG);

LINE_COMMENT : '#' ~[\r\n]* -> type(COMMENT);

BACKTICK_COMMAND : BACKTICK_BODY -> type(BACKTICK);

TEST_OPEN : '[[' -> type(KEYWORD), pushMode(TEST);

KEYWORDS
    : ( 'if' | 'then' | 'else' | 'elif' | 'fi' | 'case' | 'esac' | 'for' | 'select' | 'while' | 'until'
      | 'do' | 'done' | 'in' | 'function' | 'time' | 'coproc'
      | 'alias' | 'break' | 'builtin' | 'cd' | 'continue' | 'declare' | 'echo' | 'eval' | 'exec'
      | 'exit' | 'export' | 'local' | 'printf' | 'read' | 'readonly' | 'return' | 'set' | 'shift'
      | 'source' | 'test' | 'trap' | 'typeset' | 'unset' | 'wait'
      ) -> type(KEYWORD)
    ;

BACKSLASH_ESCAPE : '\\' ( '\r\n' | . ) -> type(ESCAPE);

NAMED_VARIABLE : VAR_REF -> type(VARIABLE);

SPECIAL_VAR : SPECIAL_REF -> type(SPECIAL_VARIABLE);

PARAM_OPEN : '${' -> type(PARAM_START), pushMode(PARAM);

ARITH_OPEN : ( '$((' | '((' ) {enter(ARITH);} -> type(ARITH_START);

CMD_SUBST_OPEN : ( '$(' | '<(' | '>(' ) {enter(DEFAULT_MODE);} -> type(CMD_SUBST_START);

SINGLE_QUOTED : SQ_BODY -> type(SQ_STRING);

DQ_OPEN : '"' -> type(DQ_START), pushMode(DQ);

ANSI_OPEN : '$\'' -> type(ANSI_START), pushMode(ANSI);

LOCALE_OPEN : '$"' -> type(LOCALE_START), pushMode(DQ);

HEREDOC_OPEN : '<<' '-'? [ \t]* HEREDOC_WORD {announceHeredoc();} -> type(HEREDOC_START);

OPEN_PAREN : '(' {depth++;} -> type(OPERATOR);

CLOSE_PAREN : ')' {closeParen();} -> type(OPERATOR);

OPERATORS
    : ( '&&' | '||' | '|&' | '|' | ';;&' | ';;' | ';&' | ';' | '&>>' | '&>' | '&' | '!' | '{' | '}'
      | '<<<' | '<<' | '>>' | '<>' | '>|' | [0-9]? ( '>&' | '<&' ) ( [0-9]+ | '-' )? | [0-9]? ( '>' | '<' )
      ) -> type(OPERATOR)
    ;

INTEGER : [0-9]+ -> type(NUMBER);

ASSIGN : NAME ( '[' ~[\]\r\n]* ']' )? '+'? '=' -> type(ASSIGNMENT);

WORDS : WORD_START WORD_CHAR* -> type(WORD);

LONE_DOLLAR : '$' -> type(WORD);

SPACES : [ \t]+ -> type(WS);

LINE_END : ( '\r'? '\n' | '\r' ) {startHeredoc();} -> type(NEWLINE);

INVALID : . -> type(ERROR);

// ---------------------------------------------------------------- fragments
fragment NAME : [a-zA-Z_] [a-zA-Z0-9_]* ;
fragment VAR_REF : '$' ( NAME | [0-9] ) ;
fragment SPECIAL_REF : '$' [@*#?$!-] ;
fragment SQ_BODY : '\'' ~[']* '\'' ;
fragment BACKTICK_BODY : '`' ( '\\' . | ~[`\\] )* '`' ;
fragment HEREDOC_WORD : ( [a-zA-Z0-9_.-]+ | '\'' ~['\r\n]* '\'' | '"' ~["\r\n]* '"' | '\\' [a-zA-Z0-9_]+ )+ ;
fragment WORD_START : ~[ \t\r\n|&;()<>'"`$\\#=] | '=' ;
fragment WORD_CHAR : ~[ \t\r\n|&;()<>'"`$\\=] ;

// ---------------------------------------------------------------- ${ parameter } (name part)
mode PARAM;

P_END : '}' -> type(PARAM_END), popMode;
P_PREFIX : [#!] -> type(PARAM_OPERATOR);
P_NAME : NAME -> type(PARAM_NAME), mode(PARAM_REST);
P_SPECIAL : ( [0-9]+ | [@*#?$!-] ) -> type(PARAM_SPECIAL), mode(PARAM_REST);
P_INVALID : . -> type(PARAM_ERROR);

// ---------------------------------------------------------------- ${ parameter } (after the name)
mode PARAM_REST;

PR_END : '}' -> type(PARAM_END), popMode;
PR_INDEX : '[' -> type(INDEX_BRACKET), pushMode(INDEX);
PR_OPERATOR
    : ( ':-' | ':=' | ':+' | ':?' | '##' | '%%' | '//' | '/#' | '/%' | '^^' | ',,'
      | [-=+?#%/^,:@]
      ) -> type(PARAM_OPERATOR)
    ;
PR_NUMBER : [0-9]+ -> type(INDEX_NUMBER);
PR_TEXT : ~[}$"'`\\:=+?#%/^,@[\]0-9-]+ -> type(PARAM_TEXT);
PR_VARIABLE : VAR_REF -> type(PARAM_VARIABLE);
PR_SPECIAL : SPECIAL_REF -> type(SPECIAL_VARIABLE);
PR_NESTED : '${' -> type(PARAM_NESTED_START), pushMode(PARAM);
PR_ARITH : '$((' {enter(ARITH);} -> type(ARITH_START);
PR_CMD : '$(' {enter(DEFAULT_MODE);} -> type(CMD_SUBST_START);
PR_DOLLAR : '$' -> type(PARAM_TEXT);
PR_DQ : '"' -> type(PARAM_DQ_START), pushMode(DQ);
PR_SQ : SQ_BODY -> type(PARAM_SQ_STRING);
PR_BACKTICK : BACKTICK_BODY -> type(BACKTICK);
PR_ESCAPE : '\\' ( '\r\n' | . ) -> type(ESCAPE);
PR_INVALID : . -> type(PARAM_ERROR);

// ---------------------------------------------------------------- ${ array [ index ] }
mode INDEX;

I_END : ']' -> type(INDEX_BRACKET), popMode;
I_NAME : NAME -> type(INDEX_NAME);
I_NUMBER : [0-9]+ -> type(INDEX_NUMBER);
I_SPECIAL : [@*] -> type(PARAM_SPECIAL);
I_OPERATOR : [-+*/%()<>=!&|^~?:,] -> type(PARAM_OPERATOR);
I_WS : [ \t]+ -> type(WS);
I_VARIABLE : VAR_REF -> type(PARAM_VARIABLE);
I_NESTED : '${' -> type(PARAM_NESTED_START), pushMode(PARAM);
I_ARITH : '$((' {enter(ARITH);} -> type(ARITH_START);
I_CMD : '$(' {enter(DEFAULT_MODE);} -> type(CMD_SUBST_START);
I_DQ : '"' -> type(PARAM_DQ_START), pushMode(DQ);
I_SQ : SQ_BODY -> type(PARAM_SQ_STRING);
I_INVALID : . -> type(PARAM_ERROR);

// ---------------------------------------------------------------- "double quoted"
mode DQ;

D_END : '"' -> type(DQ_END), popMode;
D_TEXT : ~["\\$`]+ -> type(DQ_TEXT);
D_ESCAPE : '\\' ( ["\\$`\n] | '\r\n' ) -> type(DQ_ESCAPE);
D_BACKSLASH : '\\' -> type(DQ_TEXT);
D_VARIABLE : VAR_REF -> type(DQ_VARIABLE);
D_SPECIAL : SPECIAL_REF -> type(SPECIAL_VARIABLE);
D_PARAM : '${' -> type(DQ_PARAM_START), pushMode(PARAM);
D_ARITH : '$((' {enter(ARITH);} -> type(ARITH_START);
D_CMD : '$(' {enter(DEFAULT_MODE);} -> type(CMD_SUBST_START);
D_DOLLAR : '$' -> type(DQ_TEXT);
D_BACKTICK : BACKTICK_BODY -> type(DQ_BACKTICK);

// ---------------------------------------------------------------- $'ANSI-C quoted'
mode ANSI;

A_END : '\'' -> type(ANSI_END), popMode;
A_TEXT : ~['\\]+ -> type(ANSI_TEXT);
A_ESCAPE
    : '\\' ( 'x' HEX HEX? | 'u' HEX HEX? HEX? HEX? | 'U' HEX HEX? HEX? HEX? HEX? HEX? HEX? HEX?
           | [0-7] [0-7]? [0-7]? | 'c' . | . )
      -> type(ANSI_ESCAPE)
    ;
fragment HEX : [0-9a-fA-F] ;

// ---------------------------------------------------------------- <<EOF here-document (expanded)
mode HEREDOC;

H_END : {atHeredocEnd()}? ~[\r\n]+ {endHeredoc();} -> type(HEREDOC_END);
H_TEXT : ~[\r\n$\\`]+ -> type(HEREDOC_TEXT);
H_NEWLINE : ( '\r'? '\n' | '\r' ) -> type(HEREDOC_NEWLINE);
H_ESCAPE : '\\' ( [\\$`\n] | '\r\n' ) -> type(DQ_ESCAPE);
H_BACKSLASH : '\\' -> type(HEREDOC_TEXT);
H_VARIABLE : VAR_REF -> type(DQ_VARIABLE);
H_SPECIAL : SPECIAL_REF -> type(SPECIAL_VARIABLE);
H_PARAM : '${' -> type(DQ_PARAM_START), pushMode(PARAM);
H_ARITH : '$((' {enter(ARITH);} -> type(ARITH_START);
H_CMD : '$(' {enter(DEFAULT_MODE);} -> type(CMD_SUBST_START);
H_DOLLAR : '$' -> type(HEREDOC_TEXT);
H_BACKTICK : BACKTICK_BODY -> type(DQ_BACKTICK);

// ---------------------------------------------------------------- <<'EOF' here-document (literal)
mode RAW_HEREDOC;

R_END : {atHeredocEnd()}? ~[\r\n]+ {endHeredoc();} -> type(RAW_HEREDOC_END);
R_TEXT : ( ~[\r\n]+ | '\r'? '\n' | '\r' ) -> type(RAW_HEREDOC_TEXT);

// ---------------------------------------------------------------- $(( arithmetic ))
mode ARITH;

X_END : '))' {depth == 0}? {closeParen();} -> type(ARITH_END);
X_OPEN : '(' {depth++;} -> type(ARITH_OPERATOR);
X_CLOSE : ')' {if (depth > 0) depth--;} -> type(ARITH_OPERATOR);
X_NUMBER : ( '0' [xX] [0-9a-fA-F]+ | [0-9]+ ( '#' [0-9a-zA-Z@_]+ )? ) -> type(ARITH_NUMBER);
X_NAME : NAME -> type(ARITH_NAME);
X_VARIABLE : VAR_REF -> type(ARITH_VARIABLE);
X_SPECIAL : SPECIAL_REF -> type(SPECIAL_VARIABLE);
X_PARAM : '${' -> type(PARAM_START), pushMode(PARAM);
X_ARITH : '$((' {enter(ARITH);} -> type(ARITH_START);
X_CMD : '$(' {enter(DEFAULT_MODE);} -> type(CMD_SUBST_START);
X_DQ : '"' -> type(ARITH_DQ_START), pushMode(DQ);
X_WS : [ \t\r\n]+ -> type(ARITH_WS);
X_LINE_JOIN : '\\' ( '\r'? '\n' ) -> type(ESCAPE);
X_OPERATOR
    : ( '**=' | '<<=' | '>>=' | '**' | '++' | '--' | '<<' | '>>' | '<=' | '>=' | '==' | '!=' | '&&' | '||'
      | [-+*/%&|^] '=' | [-+*/%<>=!~&|^?:,[\]]
      ) -> type(ARITH_OPERATOR)
    ;
X_INVALID : . -> type(ARITH_ERROR);

// ---------------------------------------------------------------- [[ conditional expression ]]
mode TEST;

T_END : ']]' {patternState = 0;} -> type(TEST_END), popMode;
T_PATTERN
    : {patternState > 0}? ( ~[ \t\r\n"'\\$`;] | '$' {!isNameStart(_input.LA(1))}? )+ {patternState = 2;} -> type(TEST_PATTERN)
    ;
T_WS : [ \t\r\n]+ {if (patternState == 2) patternState = 0;} -> type(TEST_WS);
T_MATCH : ( '==' | '!=' | '=~' | '=' ) {patternState = 1;} -> type(TEST_OPERATOR);
T_OPERATOR : ( '&&' | '||' | '!' | '<' | '>' ) -> type(TEST_OPERATOR);
T_PAREN : [()] -> type(TEST_PAREN);
T_FLAG : '-' [a-zA-Z]+ -> type(TEST_FLAG);
T_NUMBER : '-'? [0-9]+ -> type(TEST_NUMBER);
T_WORD : ~[ \t\r\n"'\\$`()&|<>=!;]+ -> type(TEST_WORD);
T_ESCAPE : '\\' ( '\r\n' | . ) -> type(TEST_ESCAPE);
T_SQ : SQ_BODY -> type(TEST_SQ_STRING);
T_DQ : '"' -> type(TEST_DQ_START), pushMode(DQ);
T_VARIABLE : VAR_REF -> type(VARIABLE);
T_SPECIAL : SPECIAL_REF -> type(SPECIAL_VARIABLE);
T_PARAM : '${' -> type(PARAM_START), pushMode(PARAM);
T_ARITH : '$((' {enter(ARITH);} -> type(ARITH_START);
T_CMD : '$(' {enter(DEFAULT_MODE);} -> type(CMD_SUBST_START);
T_BACKTICK : BACKTICK_BODY -> type(BACKTICK);
T_DOLLAR : '$' -> type(TEST_WORD);
T_INVALID : . -> type(TEST_ERROR);
