/*
 * Formats repair tickets, quotes and reorder slips as plain text and appends each to the path set
 * through setPrinterFile. Ticket documents share header, which puts the shop name, address and
 * phone above a title, and body, which gives the date, the customer, one row per line, the total
 * and the note. Every document ends with a dashed separator line.
 */
package com.telvozo.pos.printer;

import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.ReplenishmentInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Writes the text of each document to the ticket printer: the file or device named by the
 * setting machine.printer.
 */
public class PrinterHelper {

    /**
     * Shared by all instances; it must be set, as JRootApp does at start, before any print call,
     * since print passes it straight to Paths.get.
     */
    private static String printerFile;
    /**
     * Day first, then month and four-digit year, then 24-hour hours and minutes.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");

    public static void setPrinterFile(String file) {
        printerFile = file;
    }

    public void printRepairCustomer(RepairTicketInfo ticket, Date date, MarqueNFC marque) throws IOException {
        print(header(marque, "Ticket de réparation - client") + body(ticket, date));
    }

    public void printRepairCompany(RepairTicketInfo ticket, Date date, MarqueNFC marque) throws IOException {
        // The workshop copy adds the ticket number and the customer's IMEI and lock code, which
        // the customer copy leaves out.
        print(header(marque, "Ticket de réparation N° " + ticket.getId() + " - atelier") + body(ticket, date)
                + "IMEI client : " + ticket.getCustomer().getImei() + "\nCode de verrouillage : " + ticket.getCustomer().getCodeVerrouillage() + "\n");
    }

    public void printDevis(int devis, RepairTicketInfo ticket, MarqueNFC marque) throws IOException {
        // A quote is dated when it is printed rather than by a given date.
        print(header(marque, "Devis N° " + devis) + body(ticket, new Date()));
    }

    public void printReplenishment(RepairTicketInfo ticket, List<ReplenishmentInfo> pieces) throws IOException {
        StringBuilder text = new StringBuilder("Réapprovisionnement - ticket N° " + ticket.getId() + "\n");
        for (ReplenishmentInfo piece : pieces) {
            text.append(piece).append('\n');
        }
        print(text.toString());
    }

    private String header(MarqueNFC marque, String title) {
        return marque.getName() + "\n" + marque.getAddress() + "\nTél : " + marque.getPhone() + "\n\n" + title + "\n";
    }

    private String body(RepairTicketInfo ticket, Date date) {
        StringBuilder text = new StringBuilder("Date : " + dateFormatter.format(date) + "\nClient : "
                + ticket.getCustomer().getName() + " - " + ticket.getCustomer().getPhone() + "\n");
        for (RepairTicketLineInfo line : ticket.getLines()) {
            text.append(line.printModele()).append(" - ").append(line.printName()).append(" (IMEI ")
                    .append(line.getImei()).append(") : ").append(line.printPrice()).append('\n');
        }
        // The total is the sum of the line values formatted as currency; a null comment is
        // appended as the text null.
        return text.append("Total : ").append(ticket.printTotal()).append("\nNote : ").append(ticket.getComment()).append('\n').toString();
    }

    private void print(String text) throws IOException {
        // CREATE with APPEND starts the file if absent and otherwise adds to its end, so
        // successive documents pile up in order.
        Files.write(Paths.get(printerFile), (text + "--------------------------------\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
