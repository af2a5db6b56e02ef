// Pascal / Delphi / Free Pascal: case-insensitive keywords, 'strings' with '' and #char codes, three comment forms.
lexer grammar PascalLexer;

options { caseInsensitive = true; }

tokens {
    STRING, LITERAL, PUNCTUATION, TYPE, KEYWORD, IDENTIFIER, WHITESPACE, LINE_COMMENT, BLOCK_COMMENT, INVALID_CHAR
}

LINE_CMT   : '//' ~[\r\n]* -> type(LINE_COMMENT);
BLOCK_CMT  : ('{' ~'}'* '}' | '(*' .*? '*)') -> type(BLOCK_COMMENT);
STR        : ('\'' ~['\r\n]* '\'' | '#' ('$' [0-9a-f]+ | [0-9]+))+ -> type(STRING);
LIT
    : ( 'true' | 'false' | 'nil'
      | '$' [0-9a-f]+
      | '%' [01]+
      | '&' [0-7]+
      | [0-9]+ ('.' [0-9]+)? ('e' [+-]? [0-9]+)?
      ) -> type(LITERAL);
TYP
    : ( 'integer' | 'cardinal' | 'shortint' | 'smallint' | 'longint' | 'int64' | 'byte' | 'word' | 'longword'
      | 'qword' | 'nativeint' | 'nativeuint' | 'boolean' | 'bytebool' | 'wordbool' | 'longbool' | 'char'
      | 'widechar' | 'ansichar' | 'string' | 'ansistring' | 'widestring' | 'unicodestring' | 'shortstring'
      | 'pchar' | 'real' | 'single' | 'double' | 'extended' | 'currency' | 'comp' | 'pointer' | 'variant'
      | 'text'
      ) -> type(TYPE);
KW
    : ( 'and' | 'array' | 'as' | 'asm' | 'begin' | 'case' | 'class' | 'const' | 'constructor' | 'destructor'
      | 'div' | 'do' | 'downto' | 'else' | 'end' | 'except' | 'exports' | 'file' | 'finalization' | 'finally'
      | 'for' | 'function' | 'goto' | 'if' | 'implementation' | 'in' | 'inherited' | 'initialization'
      | 'inline' | 'interface' | 'is' | 'label' | 'library' | 'mod' | 'not' | 'object' | 'of' | 'on'
      | 'operator' | 'or' | 'out' | 'packed' | 'procedure' | 'program' | 'property' | 'raise' | 'record'
      | 'repeat' | 'resourcestring' | 'set' | 'shl' | 'shr' | 'then' | 'threadvar' | 'to' | 'try' | 'type'
      | 'unit' | 'until' | 'uses' | 'var' | 'while' | 'with' | 'xor' | 'absolute' | 'abstract' | 'override'
      | 'virtual' | 'overload' | 'forward' | 'external' | 'private' | 'protected' | 'public' | 'published'
      | 'reintroduce' | 'static' | 'strict' | 'specialize' | 'generic' | 'helper' | 'self' | 'exit' | 'break'
      | 'continue'
      ) -> type(KEYWORD);
IDENT      : '&'? [\p{L}_] [\p{L}\p{Nd}_]* -> type(IDENTIFIER);
PUNCT      : [+\-*/=<>()[\].,:;^@] -> type(PUNCTUATION);
WS         : [ \t\f\r\n]+ -> type(WHITESPACE);
ERROR_CHAR : . -> type(INVALID_CHAR);
