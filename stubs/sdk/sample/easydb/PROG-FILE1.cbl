      * EasyDB sample source of the SDK stand-in, compiled by the Activator.
       IDENTIFICATION DIVISION.
       PROGRAM-ID. PROG-FILE1.
       ENVIRONMENT DIVISION.
       INPUT-OUTPUT SECTION.
       FILE-CONTROL.
           SELECT FILE1 ASSIGN TO "file1"
               ORGANIZATION IS INDEXED
               RECORD KEY IS F1-KEY.
       DATA DIVISION.
       FILE SECTION.
       FD  FILE1.
       01  F1-RECORD.
           05 F1-KEY   PIC X(8).
           05 F1-DATA  PIC X(32).
       PROCEDURE DIVISION.
           OPEN OUTPUT FILE1.
           CLOSE FILE1.
           STOP RUN.
