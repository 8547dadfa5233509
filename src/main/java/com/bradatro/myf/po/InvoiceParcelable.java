/*
 * Carries eleven invoice fields entered for a comparison query between screens as a Parcelable.
 * writeToParcel and CREATOR must handle the fields in the same order, because a Parcel is read
 * back by position. The getters and setters only expose each field.
 */
package com.bradatro.myf.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发票比对查询输入的发票信息
 */
public class InvoiceParcelable implements Parcelable {

	private String invoiceType;
	private String fpdm;
	private String fphm;
	private String dzfphm;
	private String kphjje;
	private String kprq;
	private String ghfNsrsbh;
	private String nsrsbh;
	private String nsrmc;
	private String je;
	private String se;

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
	 * reordering a field on one side only shifts every later value into the wrong field.
	 */
	public static final Parcelable.Creator<InvoiceParcelable> CREATOR = new Parcelable.Creator<InvoiceParcelable>() {
		public InvoiceParcelable createFromParcel(Parcel in) {
			InvoiceParcelable invoice = new InvoiceParcelable();
			invoice.invoiceType = in.readString();
			invoice.fpdm = in.readString();
			invoice.fphm = in.readString();
			invoice.dzfphm = in.readString();
			invoice.kphjje = in.readString();
			invoice.kprq = in.readString();
			invoice.ghfNsrsbh = in.readString();
			invoice.nsrsbh = in.readString();
			invoice.nsrmc = in.readString();
			invoice.je = in.readString();
			invoice.se = in.readString();
			return invoice;
		}

		// Used when arrays of this type are read from a Parcel; every slot starts null.
		public InvoiceParcelable[] newArray(int size) {
			return new InvoiceParcelable[size];
		}
	};

	/**
	 * No file descriptors are written, so the contents flag is 0.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * The flags argument is not used. writeString accepts null, and readString returns it as null
	 * on the other side.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(invoiceType);
		dest.writeString(fpdm);
		dest.writeString(fphm);
		dest.writeString(dzfphm);
		dest.writeString(kphjje);
		dest.writeString(kprq);
		dest.writeString(ghfNsrsbh);
		dest.writeString(nsrsbh);
		dest.writeString(nsrmc);
		dest.writeString(je);
		dest.writeString(se);
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getFpdm() {
		return fpdm;
	}

	public void setFpdm(String fpdm) {
		this.fpdm = fpdm;
	}

	public String getFphm() {
		return fphm;
	}

	public void setFphm(String fphm) {
		this.fphm = fphm;
	}

	public String getDzfphm() {
		return dzfphm;
	}

	public void setDzfphm(String dzfphm) {
		this.dzfphm = dzfphm;
	}

	public String getKphjje() {
		return kphjje;
	}

	public void setKphjje(String kphjje) {
		this.kphjje = kphjje;
	}

	public String getKprq() {
		return kprq;
	}

	public void setKprq(String kprq) {
		this.kprq = kprq;
	}

	public String getGhfNsrsbh() {
		return ghfNsrsbh;
	}

	public void setGhfNsrsbh(String ghfNsrsbh) {
		this.ghfNsrsbh = ghfNsrsbh;
	}

	public String getNsrsbh() {
		return nsrsbh;
	}

	public void setNsrsbh(String nsrsbh) {
		this.nsrsbh = nsrsbh;
	}

	public String getNsrmc() {
		return nsrmc;
	}

	public void setNsrmc(String nsrmc) {
		this.nsrmc = nsrmc;
	}

	public String getJe() {
		return je;
	}

	public void setJe(String je) {
		this.je = je;
	}

	public String getSe() {
		return se;
	}

	public void setSe(String se) {
		this.se = se;
	}
}
