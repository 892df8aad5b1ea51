/*
 * Holds one person's full record as a flat mutable bean that Jackson serializes and deserializes
 * through the getter and setter pairs below. Every reference-typed field is dropped from the
 * output when null, including both photo byte arrays, the birth date and the nested grade object.
 * The two primitive photo consent flags are always written. Unknown incoming keys are ignored, so
 * a payload with extra properties still binds. No member validates fields or links them to each
 * other; each setter just stores its argument.
 */
package net.lanvilin.manager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.LocalDate;

/**
 * Personne (membre, professeur, juré…) : état civil, coordonnées, consentements, photos.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PersonDto {

    /**
     * Null for a person built without an id. It is then omitted from the JSON.
     */
    private Long id;
    /**
     * The name is kept as is, so the JSON property derived from the getter is codeAdherent.
     */
    private String codeAdherent;
    /**
     * Plain string, and this class enforces no allowed values for it.
     */
    private String personStatus;
    private String lastName;
    private String firstName;
    /**
     * The second and third given names are independent nullable fields. An absent one is left out
     * of the output rather than sent as an empty string.
     */
    private String firstName2;
    private String firstName3;
    /**
     * Binding relies on the mapper handling java.time types. Depending on its configuration, the
     * date is written as ISO text like 2010-03-15 or as an array like [2010,3,15].
     */
    private LocalDate birthDate;
    /**
     * Sex and civility are free strings, and this class does not check them against any list.
     */
    private String sex;
    private String civilite;
    private String nationality;
    /**
     * Birth place and parents' names are separate nullable strings, so partial data is accepted as
     * is, such as a country without a city.
     */
    private String birthLastName;
    private String birthCountry;
    private String birthDepartment;
    private String birthCity;
    private String fatherLastName;
    private String fatherFirstName;
    private String motherLastName;
    private String motherFirstName;
    /**
     * Jackson writes a byte array as a Base64 string and reads it back from Base64, so this raw
     * image grows by about a third in JSON.
     */
    private byte[] photoData;
    /**
     * Paired with photoData by naming only. Nothing here keeps the two in step, so either can be
     * null while the other is set.
     */
    private String photoMimeType;
    /**
     * A second, separate pair of image and MIME type, handled the same way as the first pair.
     */
    private byte[] publicPhotoData;
    private String publicPhotoMimeType;
    /**
     * Unlike the consent strings further down, these two are primitives. A payload that omits them
     * binds as false, and they are always present in the output.
     */
    private boolean photoFederationConsent;
    private boolean photoClubConsent;
    /**
     * The address is split into street, apartment, building and hamlet, each optional. The
     * accessors keep the same spelling, so the JSON key is addrAppartment.
     */
    private String addrStreet;
    private String addrAppartment;
    private String addrBuilding;
    private String addrHamlet;
    /**
     * The postal code stays a string, which keeps leading zeros, such as in 01000, that a number
     * would drop.
     */
    private String postalCode;
    private String city;
    private String country;
    /**
     * There are two slots each for email, mobile and fixed phone, plus one for fax. This class
     * sets no rule on which slot to use and checks no format.
     */
    private String email;
    private String email2;
    private String mobile;
    private String mobile2;
    private String phone;
    private String phone2;
    private String fax;
    private String familySituation;
    private String profession;
    private String socioProfessionalCategory;
    /**
     * These three consents are kept as strings rather than booleans. They can therefore hold
     * values beyond yes and no, or be null and then be omitted.
     */
    private String addressUseConsent;
    private String photoPublishConsent;
    private String newsletterConsent;
    /**
     * Also a string, not a boolean, and this class does not interpret it.
     */
    private String disabilityFlag;
    /**
     * Bank details are plain text, and this class performs no IBAN or BIC format check.
     */
    private String iban;
    private String bic;
    private String bankTransferBeneficiary;
    /**
     * A nested DTO, serialized as a JSON object under latestGrade or left out entirely when null.
     */
    private PersonLatestGradeDto latestGrade;
    /**
     * A single text label rather than a list. This class just stores the text it is given.
     */
    private String diplomasLabel;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getCodeAdherent() {
        return codeAdherent;
    }

    public void setCodeAdherent(final String codeAdherent) {
        this.codeAdherent = codeAdherent;
    }

    public String getPersonStatus() {
        return personStatus;
    }

    public void setPersonStatus(final String personStatus) {
        this.personStatus = personStatus;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName2() {
        return firstName2;
    }

    public void setFirstName2(final String firstName2) {
        this.firstName2 = firstName2;
    }

    public String getFirstName3() {
        return firstName3;
    }

    public void setFirstName3(final String firstName3) {
        this.firstName3 = firstName3;
    }

    public LocalDate getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(final LocalDate birthDate) {
        this.birthDate = birthDate;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(final String sex) {
        this.sex = sex;
    }

    public String getCivilite() {
        return civilite;
    }

    public void setCivilite(final String civilite) {
        this.civilite = civilite;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(final String nationality) {
        this.nationality = nationality;
    }

    public String getBirthLastName() {
        return birthLastName;
    }

    public void setBirthLastName(final String birthLastName) {
        this.birthLastName = birthLastName;
    }

    public String getBirthCountry() {
        return birthCountry;
    }

    public void setBirthCountry(final String birthCountry) {
        this.birthCountry = birthCountry;
    }

    public String getBirthDepartment() {
        return birthDepartment;
    }

    public void setBirthDepartment(final String birthDepartment) {
        this.birthDepartment = birthDepartment;
    }

    public String getBirthCity() {
        return birthCity;
    }

    public void setBirthCity(final String birthCity) {
        this.birthCity = birthCity;
    }

    public String getFatherLastName() {
        return fatherLastName;
    }

    public void setFatherLastName(final String fatherLastName) {
        this.fatherLastName = fatherLastName;
    }

    public String getFatherFirstName() {
        return fatherFirstName;
    }

    public void setFatherFirstName(final String fatherFirstName) {
        this.fatherFirstName = fatherFirstName;
    }

    public String getMotherLastName() {
        return motherLastName;
    }

    public void setMotherLastName(final String motherLastName) {
        this.motherLastName = motherLastName;
    }

    public String getMotherFirstName() {
        return motherFirstName;
    }

    public void setMotherFirstName(final String motherFirstName) {
        this.motherFirstName = motherFirstName;
    }

    public byte[] getPhotoData() {
        return photoData;
    }

    public void setPhotoData(final byte[] photoData) {
        this.photoData = photoData;
    }

    public String getPhotoMimeType() {
        return photoMimeType;
    }

    public void setPhotoMimeType(final String photoMimeType) {
        this.photoMimeType = photoMimeType;
    }

    public byte[] getPublicPhotoData() {
        return publicPhotoData;
    }

    public void setPublicPhotoData(final byte[] publicPhotoData) {
        this.publicPhotoData = publicPhotoData;
    }

    public String getPublicPhotoMimeType() {
        return publicPhotoMimeType;
    }

    public void setPublicPhotoMimeType(final String publicPhotoMimeType) {
        this.publicPhotoMimeType = publicPhotoMimeType;
    }

    /**
     * Jackson derives the property name photoFederationConsent from this is-prefixed getter.
     */
    public boolean isPhotoFederationConsent() {
        return photoFederationConsent;
    }

    public void setPhotoFederationConsent(final boolean photoFederationConsent) {
        this.photoFederationConsent = photoFederationConsent;
    }

    public boolean isPhotoClubConsent() {
        return photoClubConsent;
    }

    public void setPhotoClubConsent(final boolean photoClubConsent) {
        this.photoClubConsent = photoClubConsent;
    }

    public String getAddrStreet() {
        return addrStreet;
    }

    public void setAddrStreet(final String addrStreet) {
        this.addrStreet = addrStreet;
    }

    public String getAddrAppartment() {
        return addrAppartment;
    }

    public void setAddrAppartment(final String addrAppartment) {
        this.addrAppartment = addrAppartment;
    }

    public String getAddrBuilding() {
        return addrBuilding;
    }

    public void setAddrBuilding(final String addrBuilding) {
        this.addrBuilding = addrBuilding;
    }

    public String getAddrHamlet() {
        return addrHamlet;
    }

    public void setAddrHamlet(final String addrHamlet) {
        this.addrHamlet = addrHamlet;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(final String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public String getEmail2() {
        return email2;
    }

    public void setEmail2(final String email2) {
        this.email2 = email2;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(final String mobile) {
        this.mobile = mobile;
    }

    public String getMobile2() {
        return mobile2;
    }

    public void setMobile2(final String mobile2) {
        this.mobile2 = mobile2;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(final String phone2) {
        this.phone2 = phone2;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(final String fax) {
        this.fax = fax;
    }

    public String getFamilySituation() {
        return familySituation;
    }

    public void setFamilySituation(final String familySituation) {
        this.familySituation = familySituation;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(final String profession) {
        this.profession = profession;
    }

    public String getSocioProfessionalCategory() {
        return socioProfessionalCategory;
    }

    public void setSocioProfessionalCategory(final String socioProfessionalCategory) {
        this.socioProfessionalCategory = socioProfessionalCategory;
    }

    /**
     * Returns null when no value was set, and callers must handle that case apart from any stored
     * string.
     */
    public String getAddressUseConsent() {
        return addressUseConsent;
    }

    public void setAddressUseConsent(final String addressUseConsent) {
        this.addressUseConsent = addressUseConsent;
    }

    public String getPhotoPublishConsent() {
        return photoPublishConsent;
    }

    public void setPhotoPublishConsent(final String photoPublishConsent) {
        this.photoPublishConsent = photoPublishConsent;
    }

    public String getNewsletterConsent() {
        return newsletterConsent;
    }

    public void setNewsletterConsent(final String newsletterConsent) {
        this.newsletterConsent = newsletterConsent;
    }

    public String getDisabilityFlag() {
        return disabilityFlag;
    }

    public void setDisabilityFlag(final String disabilityFlag) {
        this.disabilityFlag = disabilityFlag;
    }

    public String getIban() {
        return iban;
    }

    public void setIban(final String iban) {
        this.iban = iban;
    }

    public String getBic() {
        return bic;
    }

    public void setBic(final String bic) {
        this.bic = bic;
    }

    public String getBankTransferBeneficiary() {
        return bankTransferBeneficiary;
    }

    public void setBankTransferBeneficiary(final String bankTransferBeneficiary) {
        this.bankTransferBeneficiary = bankTransferBeneficiary;
    }

    public PersonLatestGradeDto getLatestGrade() {
        return latestGrade;
    }

    /**
     * Stores the reference as given. A null value removes the latestGrade key from the output.
     */
    public void setLatestGrade(final PersonLatestGradeDto latestGrade) {
        this.latestGrade = latestGrade;
    }

    public String getDiplomasLabel() {
        return diplomasLabel;
    }

    public void setDiplomasLabel(final String diplomasLabel) {
        this.diplomasLabel = diplomasLabel;
    }
}
