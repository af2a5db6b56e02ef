// Lexer for x86 assembly (NASM/MASM and GNU as syntax): token types as AsmX86Language.getTokenStyle expects them.
lexer grammar AsmX86Lexer;

options { caseInsensitive = true; }

tokens {
    STRING, LITERAL, PUNCTUATION, KEYWORD, REGISTER, TYPE, DIRECTIVE, IDENTIFIER, WS, COMMENT,
    INVALID
}

COMMENT_ : ( ';' | '#' ) ~[\r\n]* -> type(COMMENT);

STRING_ : ( '"' ~["\r\n]* '"'
          | '\'' ~['\r\n]* '\''
          | '`' ( '\\' ~[\r\n] | ~[`\\\r\n] )* '`'
          ) -> type(STRING);

LITERAL_ : ( '0x' [0-9a-f_]+
           | '0b' [01_]+
           | [0-9] [0-9a-f_]* 'h'
           | [01]+ 'b'
           | [0-7]+ [oq]
           | [0-9]+ ( '.' [0-9]* )? ( 'e' [+-]? [0-9]+ )?
           | '$' '-'? ( '0x' [0-9a-f]+ | [0-9]+ )
           ) -> type(LITERAL);

DIRECTIVE_ : ( 'section' | 'segment' | 'global' | 'extern' | 'bits' | 'org' | 'align' | 'times' | 'equ'
             | 'default' | 'use16' | 'use32' | 'use64' | 'proc' | 'endp' | 'ends' | 'end' | 'model' | 'include'
             | '%' ( 'define' | 'xdefine' | 'undef' | 'macro' | 'endmacro' | 'include' | 'if' | 'ifdef' | 'ifndef'
                   | 'elif' | 'else' | 'endif' | 'assign' | 'rep' | 'endrep' )
             | '.' ( 'text' | 'data' | 'bss' | 'rodata' | 'section' | 'globl' | 'global' | 'extern' | 'align'
                   | 'intel_syntax' | 'att_syntax' | 'code16' | 'code32' | 'code64' | 'type' | 'size' | 'file'
                   | 'model' | 'code' | 'stack' | 'equ' | 'set' | 'macro' | 'endm' | 'include' )
             ) -> type(DIRECTIVE);

TYPE_ : ( 'byte' | 'word' | 'dword' | 'qword' | 'tword' | 'oword' | 'yword' | 'zword' | 'ptr' | 'near' | 'far' | 'short' | 'rel' | 'abs'
        | 'db' | 'dw' | 'dd' | 'dq' | 'dt' | 'do' | 'dy' | 'resb' | 'resw' | 'resd' | 'resq' | 'rest' | 'reso'
        | '.' ( 'byte' | 'word' | 'short' | 'long' | 'int' | 'quad' | 'ascii' | 'asciz' | 'string' | 'zero' | 'space'
              | 'float' | 'double' )
        ) -> type(TYPE);

REGISTER_ : '%'? ( [abcd] [lhx] | 'e' [abcd] 'x' | 'r' [abcd] 'x'
                 | ( 's' | 'd' ) 'i' 'l'? | ( 'b' | 's' ) 'p' 'l'? | [er] ( 'si' | 'di' | 'bp' | 'sp' | 'ip' ) | 'ip'
                 | 'r' ( [89] | '1' [0-5] ) [dwb]?
                 | [cdefgs] 's'
                 | ( 'xmm' | 'ymm' | 'zmm' ) [0-9]+ | 'st' [0-7]? | 'mm' [0-7] | 'cr' [0-8] | 'dr' [0-7] | 'k' [0-7]
                 ) -> type(REGISTER);

KEYWORD_ : ( 'mov' | 'movzx' | 'movsx' | 'movsxd' | 'lea' | 'push' | 'pop' | 'pusha' | 'popa' | 'pushf' | 'popf'
           | 'add' | 'adc' | 'sub' | 'sbb' | 'mul' | 'imul' | 'div' | 'idiv' | 'inc' | 'dec' | 'neg' | 'not'
           | 'and' | 'or' | 'xor' | 'shl' | 'shr' | 'sal' | 'sar' | 'rol' | 'ror' | 'rcl' | 'rcr' | 'cmp' | 'test'
           | 'jmp' | 'je' | 'jne' | 'jz' | 'jnz' | 'jg' | 'jge' | 'jl' | 'jle' | 'ja' | 'jae' | 'jb' | 'jbe'
           | 'jc' | 'jnc' | 'jo' | 'jno' | 'js' | 'jns' | 'jcxz' | 'jecxz' | 'loop' | 'loope' | 'loopne'
           | 'call' | 'ret' | 'retn' | 'retf' | 'iret' | 'int' | 'into' | 'syscall' | 'sysenter' | 'sysret'
           | 'nop' | 'hlt' | 'cld' | 'std' | 'cli' | 'sti' | 'clc' | 'stc' | 'cmc' | 'enter' | 'leave'
           | 'rep' | 'repe' | 'repne' | 'repz' | 'repnz' | 'lock' | 'xchg' | 'cmpxchg' | 'xadd' | 'bswap'
           | 'movsb' | 'movsw' | 'movsd' | 'movsq' | 'stosb' | 'stosw' | 'stosd' | 'stosq' | 'lodsb' | 'lodsw'
           | 'lodsd' | 'lodsq' | 'scasb' | 'scasw' | 'scasd' | 'cmpsb' | 'cmpsw' | 'cmpsd' | 'cbw' | 'cwd' | 'cdq'
           | 'cqo' | 'cwde' | 'cdqe' | 'in' | 'out' | 'cpuid' | 'rdtsc' | 'bt' | 'bts' | 'btr' | 'btc' | 'bsf' | 'bsr'
           | 'sete' | 'setne' | 'setz' | 'setnz' | 'setg' | 'setl' | 'seta' | 'setb' | 'cmove' | 'cmovne' | 'cmovz'
           | 'cmovnz' | 'cmovg' | 'cmovl' | 'cmova' | 'cmovb'
           | 'movl' | 'movq' | 'movw' | 'movb' | 'addl' | 'addq' | 'subl' | 'subq' | 'pushl' | 'pushq' | 'popl'
           | 'popq' | 'cmpl' | 'cmpq' | 'leal' | 'leaq' | 'xorl' | 'xorq' | 'andl' | 'andq' | 'orl' | 'orq'
           | 'testl' | 'testq' | 'incl' | 'decl' | 'calll' | 'callq' | 'retl' | 'retq'
           | 'fld' | 'fst' | 'fstp' | 'fadd' | 'fsub' | 'fmul' | 'fdiv' | 'movaps' | 'movups' | 'movss' | 'addss'
           | 'addsd' | 'mulss' | 'mulsd' | 'subss' | 'divss' | 'pxor' | 'paddd'
           ) -> type(KEYWORD);

IDENTIFIER_ : [a-z_.?@$] [a-z0-9_.?@$#~]* -> type(IDENTIFIER);

PUNCTUATION_ : ( '<<' | '>>' | '||' | '&&' | '==' | '!=' | '<=' | '>=' | [,:[\]()+\-*/%<>=!&|^~${}] ) -> type(PUNCTUATION);

WS_ : [ \t\r\n\f]+ -> type(WS);

INVALID_ : . -> type(INVALID);
