lexer grammar VerilogLexer;

// Token numbers are fixed by VerilogLanguage.getTokenStyle.
tokens {
    STRING, LITERAL, SYSTEM_TASK, ERROR, KEYWORD, PUNCTUATION, IDENTIFIER, DIRECTIVE, ATTRIBUTE, WS,
    LINE_COMMENT, BLOCK_COMMENT
}

COMMENT_LINE : '//' ~[\r\n]* -> type(LINE_COMMENT);
COMMENT_BLOCK : '/*' .*? '*/' -> type(BLOCK_COMMENT);
// (* attribute instance *), but not the sensitivity list @(*)
ATTRIBUTE_INSTANCE : '(*' ~[)] .*? '*)' -> type(ATTRIBUTE);

WHITESPACE : [ \t\r\n\f]+ -> type(WS);

STRINGS : '"' ( '\\' . | ~["\\\r\n] )* '"' -> type(STRING);

// compiler directives and macro uses: `define, `ifdef, `WIDTH
COMPILER_DIRECTIVE : '`' [a-zA-Z_] [a-zA-Z0-9_$]* -> type(DIRECTIVE);

// system tasks and functions: $display, $time
SYSTEM_NAME : '$' [a-zA-Z0-9_$]+ -> type(SYSTEM_TASK);

NUMBER
    : ( DEC? '\'' [sS]? ( [dD] [0-9xXzZ?_]+ | [hH] [0-9a-fA-FxXzZ?_]+ | [oO] [0-7xXzZ?_]+ | [bB] [01xXzZ?_]+ )
      | '\'' [01xXzZ]
      | DEC ( '.' DEC )? ( [eE] [+-]? DEC )? ( 's' | 'ms' | 'us' | 'ns' | 'ps' | 'fs' )?
      ) -> type(LITERAL)
    ;

KEYWORDS
    : ( 'always' | 'always_comb' | 'always_ff' | 'always_latch' | 'and' | 'assert' | 'assign' | 'assume'
      | 'automatic' | 'begin' | 'bit' | 'break' | 'buf' | 'byte' | 'case' | 'casex' | 'casez' | 'class'
      | 'clocking' | 'const' | 'constraint' | 'continue' | 'cover' | 'deassign' | 'default' | 'defparam'
      | 'disable' | 'do' | 'edge' | 'else' | 'end' | 'endcase' | 'endclass' | 'endclocking' | 'endfunction'
      | 'endgenerate' | 'endinterface' | 'endmodule' | 'endpackage' | 'endprimitive' | 'endprogram'
      | 'endproperty' | 'endspecify' | 'endtable' | 'endtask' | 'enum' | 'event' | 'export' | 'extends'
      | 'extern' | 'final' | 'for' | 'force' | 'foreach' | 'forever' | 'fork' | 'function' | 'generate'
      | 'genvar' | 'if' | 'import' | 'initial' | 'inout' | 'input' | 'int' | 'integer' | 'interface'
      | 'join' | 'join_any' | 'join_none' | 'localparam' | 'logic' | 'longint' | 'modport' | 'module'
      | 'nand' | 'negedge' | 'new' | 'nor' | 'not' | 'null' | 'or' | 'output' | 'package' | 'packed'
      | 'parameter' | 'posedge' | 'primitive' | 'priority' | 'program' | 'property' | 'pulldown' | 'pullup'
      | 'rand' | 'randc' | 'real' | 'realtime' | 'reg' | 'release' | 'repeat' | 'return' | 'shortint'
      | 'signed' | 'specify' | 'static' | 'string' | 'struct' | 'super' | 'supply0' | 'supply1' | 'table'
      | 'task' | 'this' | 'time' | 'tri' | 'typedef' | 'union' | 'unique' | 'unsigned' | 'virtual' | 'void'
      | 'wait' | 'wand' | 'while' | 'wire' | 'wor' | 'xnor' | 'xor'
      ) -> type(KEYWORD)
    ;

NAME : ( [a-zA-Z_] [a-zA-Z0-9_$]* | '\\' ~[ \t\r\n]+ ) -> type(IDENTIFIER);

OPERATORS
    : ( '<<<=' | '>>>=' | '===' | '!==' | '==?' | '!=?' | '<<<' | '>>>' | '<<=' | '>>=' | '->>' | '|->' | '|=>'
      | '==' | '!=' | '<=' | '>=' | '&&' | '||' | '<<' | '>>' | '**' | '~&' | '~|' | '~^' | '^~' | '->' | '::'
      | '++' | '--' | '+:' | '-:' | '##' | [-+*/%&|^] '='
      | [-+*/%&|^~!=<>?:;,.#@()[\]{}']
      ) -> type(PUNCTUATION)
    ;

INVALID : . -> type(ERROR);

fragment DEC : [0-9] [0-9_]* ;
