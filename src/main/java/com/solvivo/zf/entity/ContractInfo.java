/*
 * Carries one contract as a flat set of public String fields: trade and house identifiers, address
 * and room layout, money and term values, the Owner and Customer parties and each one's agent with
 * name, phone and card details, signatures, delivery and other-cost items, and bank details. Every
 * field, including ones holding counts, areas or dates, is a String, so any parsing, range check
 * or null handling is left to the code that reads it. toString is its only behaviour and renders
 * the fields as text.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * retyping any field changes it, and objects serialized before the change then fail to deserialize
 * with InvalidClassException.
 */
public class ContractInfo  implements Serializable {

    /**
     * Java serialization records each field under its exact name, so changing the case of city,
     * PurposeID or any other field breaks reading objects written earlier.
     */
    public String city;
    public String userId;
    public String PurposeID;
    public String verifycode;
    public String appUserMobile;//app登陆用户手机号
    public String ClientSource;
    public String ClientIMEI;
    /**
     * TradeId, TradeHouseId, TradeOwnerId, TradeCustomerId and TradeNumber are separate fields;
     * nothing in the class keeps them consistent with each other.
     */
    public String TradeId;
    public String TradeHouseId;//房屋ID
    public String TradeStatus;
    public String TradeType;
    /**
     * BuildArea and, further down, LiveArea are stored exactly as given, so a blank or non-numeric
     * value passes through unchanged.
     */
    public String BuildArea;
    public String District;
    public String Comarea;
    public String ProjName;
    public String BuildingNumber;
    public String UnitNumber;
    public String HouseNumber;// 房间号
    public String HouseRentId;
    /**
     * Room, Hall and Toilet are three independent strings; nothing here combines or validates
     * them.
     */
    public String Room;
    public String Hall;
    public String Toilet;
    public String Forward;
    public String Fitment;
    public String RoomType;
    public String Payment;
    public String LeaseTerm;// 租期
    /**
     * YaCount and PayCount are text like everything else; any arithmetic on them must parse them
     * first and cope with null.
     */
    public String YaCount;
    public String PayCount;
    /**
     * StartDate has no format enforced here, so its layout is whatever the producer wrote.
     */
    public String StartDate;
    public String CostShareOwner;// 房东分摊费用
    public String CostShareCust;// 租客分摊费用
    public String HousePropertyAddress;
    public String CheckInCount;
    public String LeasePurpose;// 租房用途id
    public String RoomMateCount;// 合租人数
    /**
     * The Owner fields and the OwnAgent fields after them form two parallel groups of name, phone,
     * card type and card number; both can be filled at once and the class does not choose between
     * them.
     */
    public String OwnerName;
    public String OwnerPhone;
    public String OwnCardType;
    public String OwnCardNumber;
    public String OwnerShipName;
    public String PropertyNumber;
    public String OwnerDirect;
    public String IsMortgage;
    public String OwnAgentName;
    public String OwnAgentPhone;
    public String OwnAgentCardType;
    public String OwnAgentCardNumber;
    public String OwnDelLetterPic;//授权书
    /**
     * The Customer and CusAgent groups mirror the Owner and OwnAgent groups, except that
     * CusAgentCardNumber is declared before CusAgentCardType, the reverse of the OwnAgent pair,
     * and toString keeps that order.
     */
    public String CustomerName;
    public String CustomerPhone;
    public String CusCardType;
    public String CusCardNumber;
    public String CusAgentName;
    public String CusAgentPhone;
    public String CusAgentCardNumber;
    public String CusAgentCardType;
    public String CusDelLetterPic;
    public String EncData;
    /**
     * deliveryItems and otherCostItems start lower-case, yet toString labels them DeliveryItems
     * and OtherCostItems, so the printed label differs from the field name.
     */
    public String deliveryItems;
    public String otherCostItems;
    public String SignatureOwner;//签名
    public String SignatureCustomer;
    public String result;
    public String TradeOwnerId;
    public String TradeCustomerId;
    public String TradeNumber;
    public String OptIP;
    public String ContractNumber;
    public String Kitchen;
    public String Balcony;
    public String Parking;
    public String Garage;
    public String Storage;
    public String Other;
    public String LiveArea;
    public String RoomID;
    public String Application;
    public String IsSublet;
    public String ElectronicHouseType;
    public String HeatingMode;
    public String OwnerShipStatus;
    public String OwnerBankCard;// 业主银行账号
    public String OwnerBankName;// 业主银行开户行
    public String OwnerBranchName;// 业主银行支行地址
    public String PropertyAddress;//物业地址
    public String MaxPeople;
    /**
     * HouseImgUrl is the one field toString does not print; any field added later shows up in the
     * output only if it is also added to that chain.
     */
    public String HouseImgUrl;
    @Override
    public String toString() {
        return "ContractInfo{" +
                "city='" + city + '\'' +
                ", userId='" + userId + '\'' +
                ", PurposeID='" + PurposeID + '\'' +
                ", verifycode='" + verifycode + '\'' +
                ", appUserMobile='" + appUserMobile + '\'' +
                ", ClientSource='" + ClientSource + '\'' +
                ", ClientIMEI='" + ClientIMEI + '\'' +
                ", TradeId='" + TradeId + '\'' +
                ", TradeHouseId='" + TradeHouseId + '\'' +
                ", TradeStatus='" + TradeStatus + '\'' +
                ", TradeType='" + TradeType + '\'' +
                ", BuildArea='" + BuildArea + '\'' +
                ", District='" + District + '\'' +
                ", Comarea='" + Comarea + '\'' +
                ", ProjName='" + ProjName + '\'' +
                ", BuildingNumber='" + BuildingNumber + '\'' +
                ", UnitNumber='" + UnitNumber + '\'' +
                ", HouseNumber='" + HouseNumber + '\'' +
                ", HouseRentId='" + HouseRentId + '\'' +
                ", Room='" + Room + '\'' +
                ", Hall='" + Hall + '\'' +
                ", Toilet='" + Toilet + '\'' +
                ", Forward='" + Forward + '\'' +
                ", Fitment='" + Fitment + '\'' +
                ", RoomType='" + RoomType + '\'' +
                ", Payment='" + Payment + '\'' +
                ", LeaseTerm='" + LeaseTerm + '\'' +
                ", YaCount='" + YaCount + '\'' +
                ", PayCount='" + PayCount + '\'' +
                ", StartDate='" + StartDate + '\'' +
                ", CostShareOwner='" + CostShareOwner + '\'' +
                ", CostShareCust='" + CostShareCust + '\'' +
                ", HousePropertyAddress='" + HousePropertyAddress + '\'' +
                ", CheckInCount='" + CheckInCount + '\'' +
                ", LeasePurpose='" + LeasePurpose + '\'' +
                ", RoomMateCount='" + RoomMateCount + '\'' +
                ", OwnerName='" + OwnerName + '\'' +
                ", OwnerPhone='" + OwnerPhone + '\'' +
                ", OwnCardType='" + OwnCardType + '\'' +
                ", OwnCardNumber='" + OwnCardNumber + '\'' +
                ", OwnerShipName='" + OwnerShipName + '\'' +
                ", OwnerDirect='" + OwnerDirect + '\'' +
                ", PropertyNumber='" + PropertyNumber + '\'' +
                ", IsMortgage='" + IsMortgage + '\'' +
                ", OwnAgentName='" + OwnAgentName + '\'' +
                ", OwnAgentPhone='" + OwnAgentPhone + '\'' +
                ", OwnAgentCardType='" + OwnAgentCardType + '\'' +
                ", OwnAgentCardNumber='" + OwnAgentCardNumber + '\'' +
                ", OwnDelLetterPic='" + OwnDelLetterPic + '\'' +
                ", CustomerName='" + CustomerName + '\'' +
                ", CustomerPhone='" + CustomerPhone + '\'' +
                ", CusCardType='" + CusCardType + '\'' +
                ", CusCardNumber='" + CusCardNumber + '\'' +
                ", CusAgentName='" + CusAgentName + '\'' +
                ", CusAgentPhone='" + CusAgentPhone + '\'' +
                ", CusAgentCardNumber='" + CusAgentCardNumber + '\'' +
                ", CusAgentCardType='" + CusAgentCardType + '\'' +
                ", CusDelLetterPic='" + CusDelLetterPic + '\'' +
                ", EncData='" + EncData + '\'' +
                ", DeliveryItems='" + deliveryItems + '\'' +
                ", OtherCostItems='" + otherCostItems + '\'' +
                ", SignatureOwner='" + SignatureOwner + '\'' +
                ", SignatureCustomer='" + SignatureCustomer + '\'' +
                ", result='" + result + '\'' +
                ", TradeOwnerId='" + TradeOwnerId + '\'' +
                ", TradeCustomerId='" + TradeCustomerId + '\'' +
                ", TradeNumber='" + TradeNumber + '\'' +
                ", OptIP='" + OptIP + '\'' +
                ", ContractNumber='" + ContractNumber + '\'' +
                ", Kitchen='" + Kitchen + '\'' +
                ", Balcony='" + Balcony + '\'' +
                ", Parking='" + Parking + '\'' +
                ", Garage='" + Garage + '\'' +
                ", Storage='" + Storage + '\'' +
                ", Other='" + Other + '\'' +
                ", LiveArea='" + LiveArea + '\'' +
                ", RoomID='" + RoomID + '\'' +
                ", Application='" + Application + '\'' +
                ", IsSublet='" + IsSublet + '\'' +
                ", ElectronicHouseType='" + ElectronicHouseType + '\'' +
                ", HeatingMode='" + HeatingMode + '\'' +
                ", OwnerShipStatus='" + OwnerShipStatus + '\'' +
                ", OwnerBankCard='" + OwnerBankCard + '\'' +
                ", OwnerBankName='" + OwnerBankName + '\'' +
                ", OwnerBranchName='" + OwnerBranchName + '\'' +
                ", PropertyAddress='" + PropertyAddress + '\'' +
                ", MaxPeople='" + MaxPeople + '\'' +
                '}';
    }

}
