// Lexer for Windows batch files (.bat, .cmd): token types as BatchLanguage.getTokenStyle expects them.
lexer grammar BatchLexer;

options { caseInsensitive = true; }

tokens {
    COMMENT, PARAMETER, VARIABLE, STRING_START, LITERAL, PUNCTUATION, KEYWORD, IDENTIFIER, WS,
    STRING_END, STRING_PARAMETER, STRING_VARIABLE, STRING_TEXT,
    INVALID
}

// REM must be a word of its own, "::" is the common label-style comment
COMMENT_ : ( 'rem' ( [ \t] ~[\r\n]* )? | '::' ~[\r\n]* ) -> type(COMMENT);

PARAMETER_ : PARAM -> type(PARAMETER);
VARIABLE_  : VAR -> type(VARIABLE);
STRING_START_ : '"' -> type(STRING_START), pushMode(STRING_MODE);

LITERAL_ : [0-9]+ -> type(LITERAL);

KEYWORD_ : ( 'if' | 'else' | 'for' | 'in' | 'do' | 'goto' | 'call' | 'exit' | 'set' | 'setlocal' | 'endlocal'
           | 'echo' | 'echo.' | 'not' | 'exist' | 'defined' | 'errorlevel' | 'equ' | 'neq' | 'lss' | 'leq' | 'gtr'
           | 'geq' | 'pause' | 'shift' | 'start' | 'cd' | 'chdir' | 'pushd' | 'popd' | 'cls' | 'copy' | 'xcopy'
           | 'del' | 'erase' | 'md' | 'mkdir' | 'rd' | 'rmdir' | 'move' | 'ren' | 'rename' | 'type' | 'title'
           | 'color' | 'choice' | 'nul' | 'on' | 'off' | 'enabledelayedexpansion' | 'enableextensions'
           | 'disabledelayedexpansion' | 'cmdextversion'
           ) -> type(KEYWORD);

// switches (/b) count as parameters of a command
SWITCH : '/' [a-z?] [a-z0-9:]* -> type(PARAMETER);

IDENTIFIER_ : ( ':' [\p{L}\p{Nd}_.\-]+ | WORD ) -> type(IDENTIFIER);

PUNCTUATION_ : ( '>>' | '&&' | '||' | '==' | '2>' | '1>' | '^' ~[\r\n] | [@()<>|&=,;%!^:/*?] ) -> type(PUNCTUATION);

WS_ : [ \t\r\n\f]+ -> type(WS);

INVALID_ : . -> type(INVALID);

// ---- "quoted text", may hold parameters and variables; an unclosed quote ends at the line end
mode STRING_MODE;

STRING_END_       : '"' -> type(STRING_END), popMode;
STRING_PARAMETER_ : PARAM -> type(STRING_PARAMETER);
STRING_VARIABLE_  : VAR -> type(STRING_VARIABLE);
STRING_TEXT_      : ( ~["%!\r\n]+ | [%!] ) -> type(STRING_TEXT);
STRING_NEWLINE    : NL -> type(WS), popMode;

// %1, %*, %~dp0, and FOR variables %%i, %%~nxi
fragment PARAM : '%' ( [0-9*] | '~' [a-z$:]* [0-9] | '%' ( '~' [a-z$:]* )? [a-z] );
// %name%, %name:~0,5%, %name:a=b%, and delayed !name!
fragment VAR   : '%' [\p{L}_] [\p{L}\p{Nd}_#$@.\-]* ( ':' ~[%\r\n]* )? '%' | '!' [\p{L}_] [\p{L}\p{Nd}_#$@.\-]* ( ':' ~[!\r\n]* )? '!';
fragment WORD  : ( ~[ \t\r\n\f"%!<>|&()@=,;^:/*?] | '\\' )+ ;
fragment NL    : '\r' '\n'? | '\n';
