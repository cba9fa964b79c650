      * Sample source of the SDK stand-in, compiled by the Activator.
       IDENTIFICATION DIVISION.
       PROGRAM-ID. HELLO-WORLD.
       PROCEDURE DIVISION.
           DISPLAY "Hello, world".
           STOP RUN.
